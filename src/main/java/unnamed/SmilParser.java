/*
 * Parses a SMIL document into a MessageGroup. parse checks that the root element is exactly smil,
 * then passes the head element to parseHead, which builds an ArticleInfo from meta and layout
 * data, and the body element to parseBody, which turns par elements into MessageBuffer entries.
 * Every loop reads child elements until nextTag returns 3, the same event that require checks
 * after each section. Any failure releases the partly built message and is reported as
 * BaseAppException, and the input stream is closed in finally.
 */
package unnamed;

import com.brinofen.phone.PhoneApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SmilParser extends SmsXmlParser {
    private void parseHead(XmlReader parser, MessageGroup message)
            throws IOException {
        ArticleInfo info = new ArticleInfo();

        List images = new ArrayList();
        List tags = new ArrayList();

        while (parser.nextTag() != 3) {
            String tagname = parser.getName();

            if (tagname != null && tagname.equalsIgnoreCase("meta")) {
                MetaInfo imageItem = new MetaInfo();
                String name = parser.getAttributeValue(null, "name");
                imageItem.setName(name);
                String content = parser.getAttributeValue(null, "content");
                imageItem.setContent(content);
                images.add(imageItem);
                parser.skip();
            } else if (tagname != null && tagname.equalsIgnoreCase("layout")) {
                while (parser.nextTag() != 3) {
                    String nest = parser.getName();
                    if (nest != null && nest.equalsIgnoreCase("root-layout")) {
                        // The root-layout height goes into the ArticleInfo summary and its width
                        // into the title; a second root-layout overwrites both values.
                        String height = parser.getAttributeValue(null, "height");
                        info.setSummary(height);
                        String width = parser.getAttributeValue(null, "width");
                        info.setTitle(width);
                        parser.skip();
                    } else if (nest != null && nest.equalsIgnoreCase("region")) {
                        // Each region's fit, id, height, left, top and width are stored in the
                        // bundle's senary, primary, quinary, tertiary, secondary and quaternary
                        // slots, in that order.
                        ParamBundle param = new ParamBundle();
                        String fit = parser.getAttributeValue(null, "fit");
                        param.setSenary(fit);
                        String id = parser.getAttributeValue(null, "id");
                        param.setPrimary(id);
                        String _height = parser
                                .getAttributeValue(null, "height");
                        param.setQuinary(_height);
                        String left = parser.getAttributeValue(null, "left");
                        param.setTertiary(left);
                        String top = parser.getAttributeValue(null, "top");
                        param.setSecondary(top);
                        String _width = parser.getAttributeValue(null, "width");
                        param.setQuaternary(_width);
                        tags.add(param);
                        parser.skip();
                    } else {
                        parser.skip();
                    }
                }
            } else {
                parser.skip();
            }

        }
        info.addImages(images);
        info.addTags(tags);
        message.setInfo(info);
    }

    private void parseBody(XmlReader parser, MessageGroup message)
            throws IOException {
        String title, content;

        ArrayList multipartItems = new ArrayList();
        while (parser.nextTag() != 3) {
            String tagname = parser.getName();
            // A buffer is created and added for every child, so a child other than par still adds
            // a MessageBuffer that received no values from the document.
            MessageBuffer buff = new MessageBuffer();
            if (tagname != null && tagname.equalsIgnoreCase("par")) {
                title	= parser.getAttributeValue(null, "dur");
                buff.setTitle(title);
                ArrayList entries = new ArrayList();
                while (parser.nextTag() != 3) {
                    String nest = parser.getName();
                    if (nest != null) {
                        ShareContent uiEntry = new ShareContent();
                        String src = parser.getAttributeValue(null, "src");
                        // When splitting src on "." gives exactly two parts, the second part is
                        // looked up as an application property to set the tag; e.g. photo.jpg
                        // looks up jpg, and any other part count sets an empty tag.
                        String str[] = StringUtils.split(src, ".");
                        uiEntry.setUrl(src);

                        if (str.length == 2) {
                            String fileType = str[1];
                            String mime = PhoneApplication.getInstance()
                                    .getProperty(fileType);
                            uiEntry.setTag(mime);
                        } else {
                            uiEntry.setTag("");
                        }
                        // region becomes the entry title, system-language its image path and dur
                        // its content, while the par element's own dur became the buffer title.
                        title	= parser.getAttributeValue(null, "region");
                        uiEntry.setTitle(title);

                        content	= parser.getAttributeValue(null, "system-language");
                        uiEntry.setImagePath(content);
                        content	= parser.getAttributeValue(null, "dur");
                        uiEntry.setContent(content);
                        entries.add(uiEntry);
                    }
                    // skip runs after every nested element, including elements with no name.
                    parser.skip();
                }
                buff.addEntries(entries);
            } else {
                parser.skip();
            }
            multipartItems.add(buff);
        }
        message.addItems(multipartItems);
    }

    /**
     * Uses an exact, case-sensitive match, while child tags elsewhere are compared ignoring case.
     */
    private boolean isSmilTag(String xmlTag) {
        if (xmlTag != null && xmlTag.equals("smil"))
            return true;
        else
            return false;
    }

    @Override
    public Document parse(InputStream input) throws IOException,
            BaseAppException {
        MessageGroup message = null;
        try {
            XmlReader parser = new XmlReader();
            parser.setInput(input, null);

            parser.nextTag();

            String tagname = parser.getName();
            if (isSmilTag(tagname)) {
                message = new MessageGroup();
                parser.require(2, null, tagname);
            } else {
                // This exception is caught below and rethrown as BaseAppException, so for a wrong
                // root the caller only sees that exception type.
                throw new IllegalArgumentException("xml root node is invalid.");
            }

            while (parser.nextTag() != 3) {
                tagname = parser.getName();

                // Only head and body children are dispatched; the require checks around each call
                // make parseHead and parseBody start on that section's tag and return on event 3
                // for it, or parsing aborts.
                if (tagname != null && tagname.equalsIgnoreCase("head")) {
                    parser.require(2, null, tagname);
                    parseHead(parser, message);
                    parser.require(3, null, tagname);
                } else if (tagname != null && tagname.equalsIgnoreCase("body")) {
                    parser.require(2, null, tagname);
                    parseBody(parser, message);
                    parser.require(3, null, tagname);
                }
            }
            parser.require(3, null, "smil");

            parser.endDocument();
            parser.require(1, null, null);
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The partly filled message is released before rethrowing, so no half-built document
            // leaves this method; the underlying cause is only printed.
            if (message != null)
                message.release();
            throw new BaseAppException();
        } finally {
            // The stream is closed here on both paths, in addition to the close inside the try on
            // success.
            if (input != null)
                input.close();
        }
        return message;
    }
}
