/*
 * Builds XML request strings for contact uploads, each starting with the shared request header
 * from ContactRequestBuilder. splitContactRequests pages added and updated members in windows of
 * five through ContactRequestBuilder's batch and element helpers, reading each batch's end index
 * back through the static getEndIndex right after the batch. The other public builders produce
 * single requests for an upload type or a photo tag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XmlRequestBuilder {

    public static final String className = XmlRequestBuilder.class.getName();

    private static String getRequestHeader() {
        return ContactRequestBuilder.buildRequestHeader();
    }

    /**
     * 生成上传背景信息(或状态)的Xml数据
     */
    public static String buildUploadRequest(int backType, int type) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getRequestHeader());
        buffer.append("<body>");
        buffer.append("<uploadtype>" + backType + "</uploadtype>");
        if (backType == 1) {
            buffer.append("<background type=\"" + type + "\"></background>");
        }
        buffer.append("</body>");
        buffer.append("</request>");
        return buffer.toString();
    }

    private static String encodeXml(String unencodedString) {
        return ContactRequestBuilder.buildIdEntry(unencodedString);
    }

    /**
     * 生成Request必须的标签结构
     */
    private static String buildElement(String children, int amount,
            String tag) {
        return ContactRequestBuilder.buildBodyTail(children, amount, tag, false);
    }

    /**
     * 拆分成一段段的list
     */
    private static String buildMemberBatch(StringBuffer buffer,
            List list, int total, int start, int end) {
        return ContactRequestBuilder.splitContacts(buffer, list, total, start, end);
    }

    public static String buildPhotoTagRequest(CallItem contact) {
        StringBuffer buffer = new StringBuffer();
        // head
        buffer.append(getRequestHeader());
        // body start
        buffer.append("<body>");
        ContactRequestBuilder.appendContactFields(buffer, contact, false);
        // The phototag element holds the contact's sort key, appended as is.
        buffer.append("<phototag>").append(contact.getSortKey())
                .append("</phototag>");
        return buffer.append("</body>").append("</request>").toString();
    }

    /**
     * Splits added and updated members into requests of at most five each, and puts all deleted
     * ids into one request. Each RequestBatch gets a 1-based start, an end index and the list
     * total. Adding stops when the task is cancelled. On any exception the requests built so far
     * are returned.
     */
    public static ArrayList splitContactRequests(ArrayList addList,
            ArrayList updateMember, ArrayList contactId, NetworkTask task) throws ImageLoadException {
        ArrayList requests = new ArrayList();
        try {
            String header = getRequestHeader();
            int i = 0;
            int j = 0;
            int l = 0;
            if (addList != null) {
                int listSize = addList.size();
                // First window ends at five or the list size, whichever is smaller; with 12
                // members and batches ending where requested, windows are 0-5, 5-10 and 10-12.
                l = (5 > listSize) ? listSize : 5;
                // 每批从上一批的结束位置开始
                for (i = 0; i < l && !task.isCancelled(); i = j) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(header);
                    buffer.append("<body>");
                    buffer.append("<circleid>")
                            .append(task.getHeader("circleid"))
                            .append("</circleid>");
                    // smsflag is written only for added members, and only when the task has that
                    // header.
                    if (task.getHeader("smsflag") != null) {
                        buffer.append("<smsflag>")
                                .append(task.getHeader("smsflag"))
                                .append("</smsflag>");
                    }
                    buffer.append("<addmember>");

                    String content = buildMemberBatch(buffer, addList, listSize,
                            i, l);

                    content = buildElement(content, listSize, "addmember");
                    j = ContactRequestBuilder.getEndIndex();
                    // The start is stored 1-based while the end is stored as returned, so window
                    // 0-5 becomes 1 to 5.
                    requests.add(new RequestBatch(content, i + 1, j, listSize));
                    // Next window ends five past this batch's end, capped at the list size.
                    l = j + 5 > listSize ? listSize
                            : j + 5;
                }
            }

            if (updateMember != null) {
                int updateSize = updateMember.size();
                l = 5 > updateSize ? updateSize
                        : 5;
                StringBuffer buffer;
                String content;
                // Same paging as the added members, without the smsflag element.
                for (i = 0; i < l && !task.isCancelled(); i = j) {
                    buffer = new StringBuffer();
                    buffer.append(header);
                    buffer.append("<body>");
                    buffer.append("<circleid>")
                            .append(task.getHeader("circleid"))
                            .append("</circleid>");
                    buffer.append("<updatemember>");
                    content = buildMemberBatch(buffer, updateMember, updateSize,
                            i, l);
                    content = buildElement(content, updateSize, "updatemember");
                    j = ContactRequestBuilder.getEndIndex();
                    requests.add(new RequestBatch(content, i + 1, j, updateSize));
                    l = j + 5 > updateSize ? updateSize
                            : j + 5;
                }
            }

            // All deleted ids go into one request spanning 1 to the id count, each id passed
            // through encodeXml.
            if (contactId != null) {
                String id;
                int contactSize = contactId.size();
                StringBuffer sb = new StringBuffer();
                sb.append(header);
                sb.append("<body>");
                sb.append("<circleid>")
                        .append(task.getHeader("circleid"))
                        .append("</circleid>");
                sb.append("<delmember>");
                // The update clause appends the id fetched in the loop body, so each id is
                // appended once, after it is read.
                for (Iterator it = contactId.iterator(); it.hasNext(); sb
                        .append(encodeXml(id))) {
                    id = (String) it.next();
                }
                String content = buildElement(sb.toString(), contactSize, "delmember");
                requests.add(new RequestBatch(content, 1, contactSize, contactSize));
            }
            // When no request was built, get(0) throws, the catch logs it and the empty list is
            // returned.
            Logger.verbose(((RequestBatch) requests.get(0)).getBody());
            Logger.warn("**********************Split Increment Contacts Member Finish**********************");
        } catch (Exception e) {
            Logger.error(className + " " + e.getMessage());
        }
        return requests;
    }
}
