/*
 * Screen for writing a post to a circle: the text typed into the edit box, plus an optional
 * picture taken with the camera or picked from the gallery. The target circle arrives as the
 * serialized "circleInfo" extra. onCreate runs initViews before initData because initData draws
 * the user's avatar into a view that initViews looks up. A chosen picture goes through loadImage.
 * That method either stores the picture's bytes or, if the size and type check fails, passes its
 * URI to compressImage, and compressed bytes then come back through setImage. Title action 2 sends
 * a text or picture message, and either of two response names in onUpdateUI closes the screen with
 * RESULT_OK.
 */
package com.brinofen.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinofen.phone.R;
import com.brinofen.phone.mms.ContentRestrictionException;
import com.brinofen.phone.mms.model.ContentRestriction;
import com.brinofen.phone.mms.model.ContentRestrictionFactory;

import java.io.File;

import unnamed.AddressValidator;
import unnamed.AccountDataDao;
import unnamed.AppConfig;
import unnamed.AppStorageUtils;
import unnamed.BitmapUtil2;
import unnamed.CallItem;
import unnamed.CancelSpeakTask;
import unnamed.CompressImageCallback;
import unnamed.ContactInfo;
import unnamed.Document;
import unnamed.ImageAttachment;
import unnamed.Logger;
import unnamed.ResultCallback;
import unnamed.SpeakHandler;
import unnamed.SpeakTextWatcher;
import unnamed.ServerRequests;
import unnamed.ToastUtil;

/**
 * <p>
 * 发布圈子
 * </p>
 * 
 */
public class CricleSpeakActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * 圈子对象
     */
    public ContactInfo    circleInfo;
    
    /**
     * 图片数据
     */
    private byte[]        imageBytes;
    
 
    
    /**
     * Shows the attached picture as its own background once imageBytes is set.
     */
    private ImageButton   attachButton;
    
    private ImageView     imageView;
    
    /**
     * Shows the typed length as "n/140".
     */
    private TextView      countText;
    
    private EditText      contentEdit;
    
    /**
     * URI of the last picture handed to loadImage, from either the gallery or the camera file.
     */
    private Uri           imageUri;
    
    private String        content;
    
    private CharSequence  contentSequence;
    
    /**
     * mimeType, width and height are filled in as side effects of loadAttachment and are then read
     * by loadImage for the restriction check.
     */
    private String        mimeType;
    
    private int           width;
    
    private int           height;
    
    /**
     * Passed to compressImage together with the listener below when a picture fails the
     * restriction check.
     */
    private final Handler handler  = new SpeakHandler(CricleSpeakActivity.this);
    
    private final ResultCallback listener = new CompressImageCallback(this);
    
    
    /**
     * Builds the attachment and records its MIME type, width and height in fields. An empty MIME
     * type throws a plain Exception, which loadImage reports with the failed-to-add toast.
     */
    private ImageAttachment loadAttachment(Uri mUri) throws Exception
    {
        ImageAttachment mAttachment = new ImageAttachment(getApplicationContext(), mUri);
        mimeType = mAttachment.getMimeType();
        if (TextUtils.isEmpty(mimeType))
        {
            throw new Exception("Type of media is unknown.");
        }
        String mSrc = mAttachment.getFileName();
        width = mAttachment.getWidth();
        height = mAttachment.getHeight();
        Logger.debug("New image created: mSrc=" + mSrc + " mContentType=" + mimeType + " mUri=" + mUri);
        return mAttachment;
    }
    
    
    /**
     * <p>
     * 初始化界面控件
     * </p>
     * 
     */
    private void initViews()
    {
        contentEdit = (EditText)findViewById(R.id.edit);
        contentEdit.requestFocus();
        contentEdit.addTextChangedListener(textWatcher);
        
        attachButton = (ImageButton)findViewById(R.id.attach_button);
        attachButton.setOnClickListener(this);
        countText = (TextView)findViewById(R.id.count_view);
        
        imageView = (ImageView)findViewById(R.id.icon);
        
    }
    
    /**
     * Built when the field is initialized, before initViews attaches it to the edit box.
     */
    private final TextWatcher textWatcher = new SpeakTextWatcher(this);
    
    /**
     * <p>
     * 加载图片
     * </p>
     * 
     * @param url
     * @param append
     */
    private void loadImage(Uri url, boolean append)
    {
        /**
         * 按url指向的数据来构造一个处理对象。 里面拥有这图片处理类方法
         */
        try
        {
                // loadAttachment must run first, because it sets the mimeType, height and width
                // fields that the check reads.
                ImageAttachment mAttachment = loadAttachment(url);
                checkRestriction(mimeType, height, width);
                imageBytes=mAttachment.getFileBytes();
                // Reached only when the check passes; only then are the picture's bytes kept and
                // shown on the attach button.
                attachButton.setBackgroundDrawable(BitmapUtil2.toDrawable(imageBytes));
            }
        catch (ContentRestrictionException e)
        {
            // A type or resolution failure is not reported to the user. The URI is handed to
            // compressImage instead, and imageBytes keeps its previous value here.
            Logger.debug("this image is to large...");
            e.printStackTrace();
            AddressValidator.compressImage(getApplicationContext(), url, handler, listener);
        }
        catch (Exception e)
        {
            // Any other failure ends up here, including an unknown MIME type or an unreadable URI.
            showToast(R.string.failed_to_add_image);
            e.printStackTrace();
        }
    }

    private void initData(Bundle savedInstanceState)
    {
        Bundle bundle = getIntent().getExtras();// 获取圈子信息
        
        if (bundle != null)
        {
            // If the extras exist but hold no circle, the user gets a toast and the screen
            // finishes. finish() does not end this method, so the avatar code below still runs.
            circleInfo = (ContactInfo)bundle.getSerializable("circleInfo");
            
            if (circleInfo == null)
            {
                showToast(R.string.phone_circle_cannotfind);
                finish();
            }
        }
        
        if (AppConfig.getUserInfo() != null)
        {
            // Looks up the logged-in user's stored account by number and uses its photo, if any,
            // as the avatar.
            CallItem item = AccountDataDao.getInstance().getAccount(AppConfig.getUserInfo().getNumber());
            
            if (item != null && (item.getPhoto() != null))
            {
                imageView.setImageDrawable(BitmapUtil2.toDrawable(item.getPhoto()));
            }
            
        }
        
        Logger.info("To speak of circle : " + circleInfo);
    }
    
    /**
     * <p>
     * 执行任务
     * </p>
     * 
     * @param runnable Runnable
     */
    private void runTask(Runnable runnable)
    {
        // Runs the task at once on the calling thread; it is not queued.
        runnable.run();
    }
    
    /**
     * <p>
     * 读取编辑框中的内容
     * </p>
     * 
     * @param status
     */
    private void readContent(boolean status)
    {
        // Only a false status reads the box; the only caller passes false. Trimming means text
        // made only of spaces counts as empty.
        if (!status)
        {
            this.content = contentEdit.getText().toString().trim();
        }
    }
    
    /**
     * 显示输入内容的长度
     */
    public void updateCounter()
    {
        int length = 0;
        
        // Counts the raw, untrimmed length. For example, 25 typed characters show "25/140".
        length = contentEdit.getText().length();
        
        countText.setText(length + "/140");
    }
    
    /**
     * Attaches a compressed picture (CompressImageCallback); null keeps the previous one.
     */
    public void setImage(byte[] data)
    {
        if (data != null)
        {
            imageBytes = data;
            attachButton.setBackgroundDrawable(BitmapUtil2.toDrawable(imageBytes));
        }
    }
    
    /**
     * Runs the type check and then the resolution check, passing height before width. loadImage
     * treats a ContentRestrictionException from here as a signal to compress.
     */
    protected void checkRestriction(String contentType, int h, int w)
    {
        ContentRestriction restriction = ContentRestrictionFactory.getContentRestriction();
        restriction.checkImageContentType(contentType);
        restriction.checkResolution(h, w);
    }
    
    /**
     * 
     * {@inheritDoc}
     */
    @Override
    protected void handleOnClickItemEvent(AdapterView l, View v, int position, long id)
    {
        super.handleOnClickItemEvent(l, v, position, id);
        
        // Position 0 opens the camera and position 1 opens the gallery; any other position does
        // nothing.
        switch (position)
        {
            case 0: // 拍照
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The same temporary file is read back in onActivityResult for request 11, so both
                // calls must return the same file.
                File mFile = AppStorageUtils.getTempPhotoFile(); // 拍照生成相片的文件
                if (null != mFile)
                {
                    Uri uri = Uri.fromFile(mFile);
                    if (null != uri)
                    {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }
                }
                // If no temporary file is available, the camera starts without EXTRA_OUTPUT.
                startActivityForResult(takePictureIntent, 11);
                break;
            case 1:// 相册选取
                // Request code 10 is matched by the gallery branch in onActivityResult.
                AddressValidator.selectImage(this, 10);
                break;
        }
    }
    
    /**
     * 
     * {@inheritDoc}
     */
    @Override
    protected void handleTitleAction(int aciton)
    {
        switch (aciton)
        {
            // Action 1 runs the cancel task, action 2 sends, and every other action goes to the
            // base class.
            case 1:
                runTask(new CancelSpeakTask(this));
                break;
            case 2:
                readContent(false);
                // The send is blocked only when both the trimmed text and the picture are absent.
                // For example, "   " with a picture still sends, using empty content.
                if ((content == null || TextUtils.isEmpty(content)) && imageBytes == null)
                {
                    showToast(R.string.speak_content_null);
                }
                else
                {
                    if (imageBytes == null)
                    {
                        // A text-only message when no picture is attached; otherwise the picture
                        // bytes are sent along with the text.
                        ServerRequests.getInstance().createTextMessage(this, circleInfo.getCircleId(), circleInfo.getSourceId(), content);
                    }
                    else
                    {
                        ServerRequests.getInstance().createPicMessage(this, circleInfo.getCircleId(), circleInfo.getSourceId(), content, imageBytes);
                    }
                }
                
                break;
            default:
                super.handleTitleAction(aciton);
                break;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        
        Logger.info("onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        
        // Gallery results without data are dropped. Camera results may carry no data, because the
        // picture is written to the EXTRA_OUTPUT file.
        if ((requestCode != 11) && (data == null))
        {
            return;
        }
        
        if (requestCode == 11)
        {
            // Only the camera request checks resultCode; a cancelled capture leaves the current
            // attachment unchanged.
            if (resultCode != RESULT_OK)
            {
                Logger.info("onActivityResult: bail due to resultCode=" + resultCode);
                return;
            }
        }
        
        switch (requestCode)
        {
        
            case 10:
                imageUri=data.getData();
                loadImage(imageUri, false);
             break;
            
            case 11:
                // Reads the picture back from the temporary file that was given to the camera
                // intent.
                File photoFile = AppStorageUtils.getTempPhotoFile();
                if (photoFile == null)
                {
                    showToast(R.string.failed_to_add_image);
                    break;
                }
                imageUri=Uri.fromFile(photoFile);
                loadImage(imageUri, false);
                
                break;
        
        }
    }
    
    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.attach_button:
                // Picking a picture requires mounted external storage; otherwise a toast is shown
                // instead of the choice list.
                if (AppStorageUtils.isExternalStorageMounted())
                {
                    showListSelectedDialog(R.string.pick_photo, getStringArray(R.array.pick_type));
                }
                else
                {
                    ToastUtil.showToast(R.string.store_notexistdone);
                }
                
                break;
        }
    }
    
    /**
     * 
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.send_send_cricle);
        handleTitleDisplay(null, R.drawable.title_left_selector, getString(R.string.phone_circle), getString(R.string.phone_circle_send_speak), R.drawable.title_button_selector);
        
        // Resizes the layout for the keyboard and shows the keyboard at once, since the edit box
        // requests focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        
        // Must come before initData, which uses imageView.
        initViews();
        
        initData(savedInstanceState);
    }
    
    /**
     * 
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (imageBytes != null)
        {
            // Drops the reference to the picture bytes when the screen is destroyed.
            imageBytes = null;
        }
    }
    
    /**
     * 
     * {@inheritDoc}
     */
    @Override
    protected void onUpdateUI(Document document)
    {
        // Either response name closes the screen and returns RESULT_OK with the circle-home
        // action. All other documents are ignored.
        if ("700012".equals(document.getName()) || "700013".equals(document.getName()))
        {
            Intent intent = new Intent();
            intent.setAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_CRICLE_HOME_VIEW");
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

   
    
}
