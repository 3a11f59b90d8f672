/*
 * Builds the XML text of a behaviour-data request. buildRequest joins a header string with a body
 * string. The header opens the <request> root and ends at </head>, and the body closes the root
 * after the client info and one <entry> per BehaviourRecord. Neither part is well-formed on its
 * own, so the header must come first. Each record's action type decides which child elements its
 * entry gets.
 */
package unnamed;

import com.brinofen.phone.PhoneApplication;

import java.util.Iterator;
import java.util.List;

public class RequestXmlBuilder {

    /**
     * 构造行为数据请求对应的请求头
     */
    public static String buildRequestHeader() {

        // The header carries the user agent, the network type and the current request time; the
        // <request> element opened here is closed only at the end of buildBody.
        StringBuffer buffer = new StringBuffer();

        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        buffer.append("<request>");
        buffer.append("<head>");

        buffer.append("<useragent>")
                .append(AppConfig.getUserAgent())
                .append("</useragent>");

        buffer.append("<network>")
                .append(NetworkUtils.getNetworkType()).append("</network>");

        buffer.append("<reqtime>")
                .append(DateFormatter.getCurrentTime())
                .append("</reqtime>");

        buffer.append("</head>");

        return buffer.toString();

    }

    /**
     * 构造行为数据请求对应的请求体
     */
    public static String buildBody(List behaviourRecordInfos) {

        StringBuffer buffer = new StringBuffer();

        buffer.append("<body>");
        buffer.append("<clientinfo>");

        // The imei element is left out when getDeviceId2 returns null. The channel element is
        // always written, and a null value there appends the text "null".
        if (PhoneApplication.getInstance().getDeviceId2() != null) {
            buffer.append("<imei>");
            buffer.append(PhoneApplication.getInstance().getDeviceId2());
            buffer.append("</imei>");
        }

        buffer.append("<channel>");
        buffer.append(AppConfig.getDeviceId());
        buffer.append("</channel>");

        buffer.append("<regtag>");
        // regtag is 1 when AppConfig.showPhotos is true and 0 otherwise.
        buffer.append(AppConfig.showPhotos ? 1 : 0);
        buffer.append("</regtag>");
        // The mac element is written only when StringUtils.isEmpty reports that the device UUID is
        // not empty.
        if(!StringUtils.isEmpty(PhoneApplication.getInstance().getDeviceUuid())) {
            buffer.append("<mac>");
            buffer.append(PhoneApplication.getInstance().getDeviceUuid());
            buffer.append("</mac>");
        }
        buffer.append("</clientinfo>");

        buffer.append("<useractions>");

        // A null list still yields an empty <useractions></useractions> element; each record adds
        // the string returned by buildUserAction.
        if (behaviourRecordInfos != null) {

            Iterator iterator = behaviourRecordInfos.iterator();

            while (iterator.hasNext()) {

                BehaviourRecord info = (BehaviourRecord) iterator.next();

                buffer.append(buildUserAction(info));
            }
        }

        buffer.append("</useractions>");
        buffer.append("</body>");

        buffer.append("</request>");
        return buffer.toString();
    }

    public static String buildUserAction(BehaviourRecord info) {

        StringBuffer buffer = new StringBuffer();
        buffer.append("<entry>");

        // A null record yields a bare <entry></entry>.
        if (info != null) {

            buffer.append("<actiontype>");
            buffer.append(info.actionType);
            buffer.append("</actiontype>");

            // Action types not listed below, for example 11, get only the <actiontype> element.
            switch (info.actionType) {

                case 1:

                    buffer.append("<time>");
                    buffer.append(info.time != null ? info.time : "");
                    buffer.append("</time>");
                    break;

                // Type 2 writes the same time value as both the start time and the end time; a
                // null time gives empty elements.
                case 2:

                    buffer.append("<starttime>");
                    buffer.append(info.time != null ? info.time : "");
                    buffer.append("</starttime>");

                    buffer.append("<endtime>");
                    buffer.append(info.time != null ? info.time : "");
                    buffer.append("</endtime>");
                    break;

                // Type 3 takes its end time from endTime instead of time.
                case 3:

                    buffer.append("<starttime>");
                    buffer.append(info.time != null ? info.time :  "");
                    buffer.append("</starttime>");

                    buffer.append("<endtime>");
                    buffer.append(info.endTime != null ? info.endTime : "");
                    buffer.append("</endtime>");
                    break;

                case 4:

                    // A type 4 record is dropped completely, not even leaving an <entry>, only
                    // when both counts are negative. For example, count 0 with receiveCount -1
                    // still yields an entry with only a date, because each count is written only
                    // when it is above zero.
                    if (info.count < 0 && info.receiveCount < 0)
                        return "";

                    buffer.append("<date>");
                    buffer.append(info.date);
                    buffer.append("</date>");

                    if (info.count > 0) {

                        buffer.append("<sendcount>");
                        buffer.append(info.count);
                        buffer.append("</sendcount>");
                    }

                    if (info.receiveCount > 0) {

                        buffer.append("<recvcount>");
                        buffer.append(info.receiveCount);
                        buffer.append("</recvcount>");
                    }

                    break;

                // For these types, date and count are written only when count is positive;
                // otherwise the entry holds only its actiontype.
                case 5:
                case 6:
                case 7:
                case 8:
                case 10:

                    if (info.count > 0) {

                        buffer.append("<date>");
                        buffer.append(info.date);
                        buffer.append("</date>");

                        buffer.append("<count>");
                        buffer.append(info.count);
                        buffer.append("</count>");
                    }

                    break;

                // Type 9 follows the same rule as the group above and also writes cellNumber.
                case 9:

                    if (info.count > 0) {

                        buffer.append("<date>");
                        buffer.append(info.date);
                        buffer.append("</date>");

                        buffer.append("<count>");
                        buffer.append(info.count);
                        buffer.append("</count>");

                        buffer
                                .append("<cellnum>");
                        buffer.append(info.cellNumber);
                        buffer
                                .append("</cellnum>");
                    }

                    break;

                // Types 15 and 16 write a positive count with no date.
                case 15:
                case 16:

                    if (info.count > 0) {

                        buffer.append("<count>");
                        buffer.append(info.count);
                        buffer.append("</count>");
                    }

                    break;

                default:
                    break;
            }

        }

        buffer.append("</entry>");
        return buffer.toString();
    }

    /**
     * 生成行为数据请求的XML字符串 request xml
     */
    public static String buildRequest(List actions) {

        // Header and body each build their own buffer; a null actions list still produces a
        // complete request with an empty action list.
        StringBuffer buffer = new StringBuffer();
        buffer.append(buildRequestHeader());
        buffer.append(buildBody(actions));

        return buffer.toString();
    }
}
