/*
 * Turns the stored contacts and groups into XML sync requests: a full sync, or an incremental one
 * built from the changes collectIncrementChanges finds against cached {id, rsid, hash} entries.
 * Each request is the header from buildRequestHeader plus a body holding an optional groupinfo
 * section and, except for group-only requests, a contactinfo section; appendContactFields writes
 * the contact fields, and that same text is hashed to detect changes. splitContacts packs entries
 * five at a time until a request would reach the size limit, moving the static startIndex and
 * endIndex that the split loops read and advance. Concurrent splits would overwrite each other's
 * indices and groupInfoWritten.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only static members; the private constructor below prevents instances.
 */
public final class ContactRequestBuilder
{
    /**
     * Size of each window of entries that splitContacts serializes and measures at once; the split
     * loops also step their next window by it.
     */
    private static final int NUMBER_IN_EVERY_PACKET = 5;
    /**
     * Limit on the request text, measured in characters by stringLength rather than in bytes; a
     * window is appended only while the text already built plus the window stays below it.
     */
    private static final int MAX_PACKET_SIZE        = 32768;
    /**
     * Written as the type attribute of every photo element.
     */
    private static final int ICON_TYPE              = 0;

    /**
     * Start of the request being built. The group sections are added only while it is 0, and
     * splitContacts compares against it to tell whether an oversized single entry is the first one
     * of the request.
     */
    private static int    startIndex           = 0;    //保存下次处理的记录起始
    /**
     * splitContacts moves it forward each time it absorbs a window, so after that call it is the
     * exclusive end of the entries in the request, and the loops begin the next request there.
     */
    private static int    endIndex             = 0;    //保存下次处理记录的结束
    /**
     * Prefix for error log lines.
     */
    public static final String logTag          = ContactRequestBuilder.class.getName();

    /**
     * The order here is the order of the sections inside groupinfo, because buildGroupInfo walks
     * this array from first to last.
     */
    public static final String[] groupActions = new String[] {
        "addgroup",
        "updategroup",
        "delgroup" };

    /**
     * Set once buildGroupInfo has written a groupinfo section, so later requests of the same
     * incremental split leave it out; splitIncrementRequests resets it in its finally block.
     */
    private static boolean groupInfoWritten   = false;
    
    private ContactRequestBuilder()
    {

    }

    /**
     * Returns 0 for null instead of throwing.
     */
    protected static int stringLength(String str)
    {
        if (str == null)
            return 0;
        else
            return str.length();
    }

    /**
     * Opens the request and writes a complete head element with the user agent and the current
     * time, both inserted without escaping; the body element and the closing request tag are left
     * to the caller.
     */
    protected static String buildRequestHeader()
    {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sbuf.append("<request>");
        sbuf.append("<head>");
        sbuf.append("<useragent>").append(AppConfig.getUserAgent());
        sbuf.append("</useragent>");
        sbuf.append("<reqtime>").append(DateFormatter.getCurrentTime());
        sbuf.append("</reqtime>");
        sbuf.append("</head>");

        return sbuf.toString();
    }

    /**
     * The entry id is the ccid, so a contact without one gets the text null as its id. Because
     * collectIncrementChanges hashes this output, any change to the entry format or to
     * appendContactFields makes every stored contact look updated on the next incremental sync.
     */
    public static String buildContactEntry(Contact2 contact)
    {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("<entry id=\"" + contact.getCcid() + "\">");
        appendContactFields(sbuf, contact, true);
        sbuf.append("</entry>");
        return sbuf.toString();
    }

    /**
     * Expects bodyStr to end inside an open contactinfo element and appends the total and the
     * 1-based inclusive range before closing it; for startindex 0 and endindex 5 it writes startno
     * 1 and endno 5.
     */
    private static String buildCountRequest(String bodyStr, int total, int startindex, int endindex)
    {
        StringBuffer sbuf = new StringBuffer(bodyStr);

        sbuf.append("<allnum>").append(total).append("</allnum>");
        sbuf.append("<startno>").append(startindex + 1).append("</startno>");
        sbuf.append("<endno>").append(endindex).append("</endno>");

        sbuf.append("</contactinfo>");
        sbuf.append("</body>");
        sbuf.append("</request>");

        return sbuf.toString();
    }

    /**
     * Always passes isAllSync true, so contactinfo is closed along with the action element.
     */
    private static String wrapWithAction(String bodyStr, int total, String actionName)
    {
        bodyStr = buildBodyTail(bodyStr, total, actionName, true);

        return bodyStr;
    }

    /**
     * Closes the action element with its count, then the body and the request.
     * 
     * @param bodyStr
     * @param total
     * @param actionName
     * @param isAllSync true for contact actions, false for member actions
     * @return
     */
    protected static String buildBodyTail(String bodyStr, int total, String actionName,
                                          boolean isAllSync)
    {
        // An action name that matches no branch, or null, adds no count and closes no action
        // element; with isAllSync true contactinfo is still closed, with false only body and
        // request are closed.
        StringBuffer sbuf = new StringBuffer(bodyStr);

        if (isAllSync)
        {
            if (actionName != null && actionName.equals("addcontacts"))
            {
                sbuf.append("<addnum>").append(total).append("</addnum>");

                sbuf.append("</addcontacts>");
            }
            else if (actionName != null && actionName.equals("updatecontacts"))
            {
                sbuf.append("<updatenum>").append(total).append("</updatenum>");

                sbuf.append("</updatecontacts>");
            }
            else if (actionName != null && actionName.equals("delcontacts"))
            {
                sbuf.append("<delnum>").append(total).append("</delnum>");

                sbuf.append("</delcontacts>");
            }

            sbuf.append("</contactinfo>");
        }
        else
        {
            if (actionName != null && actionName.equals("addmember"))
            {
                sbuf.append("<addnum>").append(total).append("</addnum>");

                sbuf.append("</addmember>");
            }
            else if (actionName != null && actionName.equals("updatemember"))
            {
                sbuf.append("<updatenum>").append(total).append("</updatenum>");

                sbuf.append("</updatemember>");
            }
            else if (actionName != null && actionName.equals("delmember"))
            {
                sbuf.append("<delnum>").append(total).append("</delnum>");

                sbuf.append("</delmember>");
            }
        }

        sbuf.append("</body>");
        sbuf.append("</request>");

        return sbuf.toString();
    }

    /**
     * Serializes the entries in [startIndex, endIndex) and, if they fit, appends them to startBuf
     * and recurses on the next window of up to five, so one request keeps growing until a window
     * does not fit or the list ends. Example with 12 small entries: [0,5), [5,10) and [10,12) are
     * appended, then the empty window [12,12) appends nothing and stops, leaving endIndex at 12.
     * An oversized window is retried with its first entry alone.
     */
    protected static String splitContacts(StringBuffer startBuf, List contacts, int total,
                                   int startIndex, int endIndex)
    {
        String packetStr = "";

        // Entries are collected in packetStr first, so nothing reaches startBuf unless the whole
        // window passes the size check.
        for (int i = startIndex; i < endIndex; i++)
        {
            Object item = contacts.get(i);
            Contact2 contact = null;
            // DataRecord items are tested before the cast and written as member entries with a
            // membertype; any other non-null item must be a Contact2 or the cast throws.
            if(item instanceof DataRecord){
                DataRecord contactMember = (DataRecord)item;
                packetStr = packetStr + buildMemberEntry(contactMember);
            }else{
                contact = (Contact2)item;
                // Null items are skipped with a warning and the rest of the window is still
                // written.
                if(contact == null){
                    Logger.warn("[SplitPacket] get every packet data error, contact is null "
                            + "or name is null or phone is null.");
                    continue;
                }
                
                packetStr = packetStr + buildContactEntry(contact);
            }
        }

        Logger.debug(packetStr);
        // The length covers everything already in startBuf plus this window; closing tags that the
        // caller appends afterwards are not counted.
        int packetLen = stringLength(startBuf.toString() + packetStr);

        if (packetLen < MAX_PACKET_SIZE)
        {
            startBuf.append(packetStr);
            
            // An empty window, reached once endIndex equals total, appends nothing and ends the
            // recursion here.
            if (startIndex < endIndex)
            {
                // Records the window as absorbed before trying the next one, which is clamped to
                // total; for total 12 and endIndex 10 the next window is [10,12).
                ContactRequestBuilder.endIndex = endIndex;
                int tmpEndIndex = endIndex + NUMBER_IN_EVERY_PACKET;
                tmpEndIndex = (tmpEndIndex > total) ? total : tmpEndIndex;                
                splitContacts(startBuf, contacts, total, endIndex, tmpEndIndex);
            }

        }
        else
        {
            Logger.warn("5 packs size is " + (packetLen / 1024) + "KB, " + "it's over max limit "
                    + MAX_PACKET_SIZE / 1024 + "KB, so jump this packet.");

            // A single entry that does not fit is not appended. As the first entry of the request
            // it can never fit, so it is passed over and packing goes on; otherwise the call
            // returns the empty string, which the caller ignores, and it returns startBuf.
            if (endIndex - startIndex == 1)
            {
                if (startIndex != ContactRequestBuilder.startIndex)
                {
                    return "";
                }
                // endIndex still moves past the dropped entry, so the range the caller records for
                // this request includes it although its text is absent.
                ContactRequestBuilder.endIndex = endIndex;
                int tmpEndIndex = endIndex + NUMBER_IN_EVERY_PACKET;
                tmpEndIndex = (tmpEndIndex > total) ? total : tmpEndIndex;
                splitContacts(startBuf, contacts, total, endIndex, tmpEndIndex);
            }
            else
            {
                // too large: retry with only the first contact of this range
                splitContacts(startBuf, contacts, total, startIndex, startIndex + 1);
            }
        }

        // Nested calls return this too, but only the outermost result is used; from a nested call
        // only its change to the static endIndex matters.
        return startBuf.toString();
    }

    /**
     * The entry id is the member token and membertype its code; the remaining fields come from
     * appendContactFields with groups and ringtone included.
     */
    private static String buildMemberEntry(DataRecord member)
    {
        StringBuffer sbuf = new StringBuffer();

        sbuf.append("<entry id=\"" + member.getToken() + "\">");
        sbuf.append("<membertype>" + member.getCode() + "</membertype>");

        appendContactFields(sbuf, member, true);

        sbuf.append("</entry>");
        return sbuf.toString();
    }

    /**
     * The display name, which holds the cgid, becomes the id without escaping, while the name is
     * escaped. collectIncrementChanges hashes this text, so changing it marks every stored group
     * as updated.
     */
    public static String buildGroupEntry(GroupInfo group)
    {
        return "<entry id=\"" + group.getDisplayName() + "\" name=\"" + NetworkUtils.escapeXml(group.getName()) + "\"></entry>";
    }

    /**
     * group action: addgroup updategroup delgroup
     */

    private static String buildGroupInfo(String[] actions, ArrayList addGroup,
                                  ArrayList updateGroup, ArrayList deleteGroup)
    {
        // build groupinfo, including all info: addgroup updategroup delgroup
        // sequence in xml: addgroup->updategroup->delgroup

        if (addGroup == null && updateGroup == null && deleteGroup == null)
        {
            // The section is left out entirely only when all three lists are null; non-null but
            // empty lists still produce an empty groupinfo element.
            return "";
        }

        int len = actions.length;
        StringBuffer sbuf = new StringBuffer();

        // Group info goes only into a request built while startIndex is 0, and at most once per
        // split because of groupInfoWritten; otherwise the empty string is returned.
        if (ContactRequestBuilder.startIndex == 0)
        {
            if (!groupInfoWritten)
            {
                sbuf.append("<groupinfo>");
                for (int i = 0; i < len; i++)
                {
                    if (actions[i].equals("addgroup"))
                    {
                        if (addGroup != null && addGroup.size() > 0)
                        {
                            sbuf.append("<addgroup>");

                            // The lists are raw, so each element is cast to GroupInfo here and any
                            // other element type throws.
                            for (GroupInfo group : (ArrayList<GroupInfo>) addGroup)
                            {
                                sbuf.append(buildGroupEntry(group));
                            }

                            sbuf.append("</addgroup>");
                        }
                    }
                    else if (actions[i].equals("updategroup"))
                    {
                        if (updateGroup != null && updateGroup.size() > 0)
                        {
                            sbuf.append("<updategroup>");
                            for (GroupInfo group : (ArrayList<GroupInfo>) updateGroup)
                            {
                                sbuf.append(buildGroupEntry(group));
                            }

                            sbuf.append("</updategroup>");
                        }
                    }
                    else if (actions[i].equals("delgroup"))
                    {
                        if (deleteGroup != null && deleteGroup.size() > 0)
                        {
                            sbuf.append("<delgroup>");
                            for (GroupInfo group : (ArrayList<GroupInfo>) deleteGroup)
                            {
                                sbuf.append(buildGroupEntry(group));
                            }

                            sbuf.append("</delgroup>");
                        }
                    }
                }

                sbuf.append("</groupinfo>");

                // Set even when every list was empty, so no later request of this split gets a
                // groupinfo section.
                groupInfoWritten = true;
            }
        }
        
        
        return sbuf.toString();
    }

    /**
     * Using to sync all contacts with server
     * 
     * @param task
     * @return
     * @throws ImageLoadException  
     */
    public static ArrayList splitAllContacts(NetworkTask task) throws ImageLoadException
    {
        // A DAO failure is only logged and leaves the lists null: null groups means no group
        // section, null contacts means the exception below.
        List groups = null;
        List contacts = null;
        try
        {
            groups = ContactDao.getInstance().getGroups();
            contacts = ContactDao.getInstance().getContactList(false);
        }
        catch (BaseException e)
        {
            Logger.error(e.toString());
        }

        if (contacts == null)
        {
            throw new ImageLoadException("contact list is empty.");
        }
        
        // Ids are assigned before serializing because entries use them as their id attribute;
        // buildMissingContactIds also stores each new ccid.
        buildMissingGroupIds(groups);
        buildMissingContactIds(contacts);
        ArrayList reqArray = new ArrayList();
        try
        {
            int total = contacts.size();

            // +++++ Unique Header +++++
            String bodyStr = buildRequestHeader();

            // The first window is [0, min(5, total)); with no contacts both indices are 0, the
            // loop never runs and an empty list is returned.
            ContactRequestBuilder.startIndex = 0;
            ContactRequestBuilder.endIndex = NUMBER_IN_EVERY_PACKET > total ? total
                    : NUMBER_IN_EVERY_PACKET;

            String contactInfo = "";
            // Each pass builds one request starting at startIndex; cancelling the task stops
            // between requests, and the requests built so far are still returned.
            while (ContactRequestBuilder.startIndex < ContactRequestBuilder.endIndex && !task.isCancelled())
            {
                StringBuffer sbuf = new StringBuffer();

                sbuf.append(bodyStr);

                sbuf.append("<body>");
                // Only the first pass has startIndex 0, so only the first request carries the
                // groups.
                sbuf.append(buildGroupInfoSection(groups));
                // +++++ action extension: contactinfo +++++
                sbuf.append("<contactinfo>");

                // Can move the static endIndex beyond the window passed in, which is why the range
                // below is read after this call.
                contactInfo = splitContacts(sbuf, contacts, total, ContactRequestBuilder.startIndex,
                                                ContactRequestBuilder.endIndex);

                // Sync type 0 marks a full-sync request; the incremental split uses 1 for adds, 2
                // for updates and 3 for deletes.
                int type = 0;

                
                // contactInfo is the whole request text so far, still inside contactinfo; this
                // appends the counts and closes the request.
                String abstractBuf = buildCountRequest(contactInfo, total, ContactRequestBuilder.startIndex,
                                                       ContactRequestBuilder.endIndex);
                // The range is 1-based and inclusive: a request covering entries 0 to 11 is
                // recorded as 1 to 12 of total.
                RequestBatch request = new RequestBatch(abstractBuf, ContactRequestBuilder.startIndex + 1,
                                                  ContactRequestBuilder.endIndex, total);
                request.setSyncType(type);
                reqArray.add(request);

                ContactRequestBuilder.startIndex = ContactRequestBuilder.endIndex;

                // Addition binds tighter than the comparison, so this is min(startIndex + 5,
                // total); once startIndex reaches total the window is empty and the loop ends.
                ContactRequestBuilder.endIndex = ContactRequestBuilder.startIndex
                        + NUMBER_IN_EVERY_PACKET > total ? total : ContactRequestBuilder.startIndex
                        + NUMBER_IN_EVERY_PACKET;
            }
            Logger.warn("**********************Split Contacts Member Finish**********************");
        }
        catch (Exception e)
        {
            // Any failure while building is rethrown as ImageLoadException, and the finally block
            // still runs.
            throw new ImageLoadException(e);
        }
        finally
        {
            // Both source lists are emptied after every run, including failures; the requests keep
            // only the built strings.
            if (groups != null)
            {
                groups.clear();
            }

            if (contacts != null)
            {
                contacts.clear();
            }
        }

        return reqArray;
    }

    /**
     * Append Contact Information
     * 
     * @param sbuf
     * @param contact
     * @param isRingtone
     */
    protected static void appendContactFields(StringBuffer sbuf, Contact2 contact,
                                       boolean isRingtone)
    {
        // Fields are written in a fixed order and each only when present; since the result is
        // hashed for change detection, reordering or adding fields changes every stored hash.
        String firname = contact.getDisplayName();
        String nickname = contact.getNickName();
        String lastname = contact.getFamilyName();
        String fisname = contact.getGivenName();
        String preffix = contact.getPrefix();
        String middlename = contact.getMiddleName();
        String subfix = contact.getSuffix();

        if (firname != null)
        {
            Logger.verbose("DisplayName:" + firname);
            sbuf.append("<dname>");
            sbuf.append(NetworkUtils.escapeXml(firname));
            sbuf.append("</dname>");
        }

        if (nickname != null)
        {
            Logger.verbose("NickName:" + nickname);
            sbuf.append("<nname>");
            sbuf.append(NetworkUtils.escapeXml(nickname));
            sbuf.append("</nname>");
        }

        if (lastname != null)
        {
            Logger.verbose("FamilyName:" + NetworkUtils.escapeXml(lastname));
            sbuf.append("<fname>");
            sbuf.append(NetworkUtils.escapeXml(lastname));
            sbuf.append("</fname>");
        }

        if (fisname != null)
        {
            Logger.verbose("GivenName:" + NetworkUtils.escapeXml(fisname));
            sbuf.append("<gname>");
            sbuf.append(NetworkUtils.escapeXml(fisname));
            sbuf.append("</gname>");
        }

        if (preffix != null)
        {
            Logger.verbose("Prefix:" + NetworkUtils.escapeXml(preffix));
            sbuf.append("<prefix>");
            sbuf.append(NetworkUtils.escapeXml(preffix));
            sbuf.append("</prefix>");
        }

        if (middlename != null)
        {
            Logger.verbose("Middle:" + middlename);
            sbuf.append("<middle>");
            sbuf.append(NetworkUtils.escapeXml(middlename));
            sbuf.append("</middle>");
        }

        if (subfix != null)
        {
            Logger.verbose("Suffix:" + subfix);
            sbuf.append("<suffix>");
            sbuf.append(NetworkUtils.escapeXml(subfix));
            sbuf.append("</suffix>");
        }

        ArrayList<MessageEntry> values = contact.getPhones();
        
        if (values != null)
        {
            for (MessageEntry phone : values)
            {
                // The type goes into the attribute as is; only the number text is escaped.
                sbuf.append("<tel type=\"").append(phone.getType());
                sbuf.append("\">").append(NetworkUtils.escapeXml(phone.getContent()));
                sbuf.append("</tel>");
            }
        }

        if (contact.getPhoto() != null)
        {

            Logger.verbose("Icon:" + Base64Encoder.encode(contact.getPhoto()) + "\r\n");
            // The photo bytes are inlined as encoded text, so photos count fully toward the
            // request size checked in splitContacts.
            sbuf.append("<photo type=\"").append(ICON_TYPE).append("\">");
            sbuf.append(Base64Encoder.encode(contact.getPhoto())).append("</photo>");
        }

        ArrayList<NamedRecord> memberships = contact.getGroupMemberships();
        // isRingtone also gates the ring element below; both callers in this class pass true.
        if (memberships != null && isRingtone)
        {
            sbuf.append("<group>");
            for (NamedRecord namedRecord : memberships)
            {
                String groupIdname = namedRecord.getName();
                AccountDataDao instance = AccountDataDao.getInstance();
                // Each membership name is mapped to its cgid through AccountDataDao and the
                // results are joined with commas, so two memberships give cgidA,cgidB; a null
                // result is appended as the text null.
                String groupDisplayName = instance.getCgidByGroupId(groupIdname);
                Logger.verbose("Membership:" + groupIdname  + " -> " + groupDisplayName);
                sbuf.append(groupDisplayName);
                sbuf.append(",");
            }

            // drop the trailing separator
            if (memberships.size() > 0)
            {
                // The size check keeps an empty list from deleting the closing bracket of the
                // opening group tag; an empty but non-null list yields an empty group element.
                sbuf.deleteCharAt(sbuf.length() - 1);
            }
            sbuf.append("</group>");
        }

        ArrayList<ContactRecord> addressList = contact.getAddresses();
        if (addressList != null)
        {
            
            for (ContactRecord addr : addressList)
            {
                // Address parts come from these getters in order: name as street, company as city,
                // title2 as region, mobile as postcode, and phone number as the element text; the
                // type is not escaped.
                sbuf.append("<addr type=\"").append(addr.getType());                
                sbuf.append("\" street=\"").append(NetworkUtils.escapeXml(addr.getName()));
                sbuf.append("\" city=\"").append(NetworkUtils.escapeXml(addr.getCompany()));
                sbuf.append("\" region=\"").append(NetworkUtils.escapeXml(addr.getTitle2()));

                sbuf.append("\" postcode=\"").append(NetworkUtils.escapeXml(addr.getMobile()));
                sbuf.append("\">").append(NetworkUtils.escapeXml(addr.getPhoneNumber()));
                sbuf.append("</addr>");
            }

        }

        ArrayList<TextRecord2> emailList = contact.getEmails();
        if (emailList != null)
        {
            for (TextRecord2 email : emailList)
            {
                sbuf.append("<email type=\"").append(email.getType());
                sbuf.append("\">");
                sbuf.append(NetworkUtils.escapeXml(email.getText())).append("</email>");
            }
        }


        ArrayList<SmsMessage2> ims = contact.getIms();
        if (ims != null)
        {
            for (SmsMessage2 svc : ims)
            {
                sbuf.append("<im type=\"").append(svc.getType()).append("\">");
                sbuf.append(NetworkUtils.escapeXml(svc.getText())).append("</im>");
            }
        }

        ArrayList<NamedCallRecord> organizations = contact.getOrganizations();
        if (organizations != null)
        {
            for (NamedCallRecord namedCallRecord : organizations)
            {
                sbuf.append("<org type=\"").append(namedCallRecord.getType());
                // The title attribute is taken from the number getter and left out when it is
                // null; the element text is the nickname.
                if (namedCallRecord.getNumber() != null)
                {
                    sbuf.append("\" titel=\"").append(NetworkUtils.escapeXml(namedCallRecord.getNumber()));
                }
                sbuf.append("\">");
                sbuf.append(NetworkUtils.escapeXml(namedCallRecord.getNickname())).append("</org>");
            }
        }

        ArrayList<NamedItem> events = contact.getEvents();
        if (events != null)
        {
            for  (NamedItem namedItem : events)
            {
                sbuf.append("<event type=\"").append(namedItem.getType()).append("\">");

                String type2 = namedItem.getLabel();
                // A missing label or the literal string null becomes empty, so with no label the
                // event text is only the date formatted from the name value, and with neither it
                // is empty.
                if(type2 == null || type2.equals("null"))
                {
                    type2 = "";
                }
                String typeContent = "";
                typeContent = ((namedItem.getName() == null) ? "" : (DateFormatter.formatDate(namedItem.getName())));
                sbuf.append(NetworkUtils.escapeXml(type2 + typeContent)).append("</event>");
            }
        }

        String webStr = contact.getWebsite();
        if (webStr != null)
        {
            sbuf.append("<website>");
            sbuf.append(NetworkUtils.escapeXml(webStr));
            sbuf.append("</website>");
        }

        ArrayList<NamedEntry> notes = contact.getNotes();
        // Written whenever the notes list is non-null, so an empty list gives an empty remark
        // element.
        if (contact.getNotes() != null)
        {
            sbuf.append("<remark>");

            if (notes != null && notes.size() > 0)
            {
                for (NamedEntry entry : notes)
                {
                    // Each note is trimmed and appended without a separator, so two notes become
                    // one run of text.
                    sbuf.append(NetworkUtils.escapeXml(entry.getName().trim()));
                }
            }

            sbuf.append("</remark>");
        }

        if (contact.getRingtone() != null && isRingtone)
        {
            sbuf.append("<ring>");
            sbuf.append(NetworkUtils.escapeXml(contact.getRingtone()));
            sbuf.append("</ring>");
        }
    }
    
    /**
     * Removes the stored cgid mapping of every group given; groups without a display name are only
     * logged. splitIncrementRequests calls it with the Delete-Groups list before building any
     * request.
     */
    public static void deleteOldGroupIds(ArrayList groups)
    {
        if (groups != null)
        {
            for (GroupInfo group : (ArrayList<GroupInfo>) groups)
            {
                String cgid = group.getDisplayName();
                if(cgid != null)
                {
                    Logger.debug("delete a old CCID:" + cgid + " for " + group.getName());
                    AccountDataDao.getInstance().deleteGroupMapping(cgid);
                }
                else
                {
                    Logger.error("delete CGID errors, it not exist cgid:" + cgid);
                }

            }
            
        }
    }

    /**
     * Gives each group without a display name a new cgid, the current time text followed by the
     * group id, and registers it through AccountDataDao; groups that already have one are left
     * unchanged.
     */
    public static void buildMissingGroupIds(List groups)
    {
        if (groups != null)
        {
            for (GroupInfo group : (List<GroupInfo>)groups)
            {
                if (group.getDisplayName() == null)
                {
                    String cgid = DateFormatter.getCurrentTime() + group.getId();
                    
                    group.setDisplayName(cgid);
                    
                    Logger.debug("Build a new CGID:" + cgid + " for " + group.getName());
                    // The mapping is registered under the group id as text; for id 7 and time text
                    // T the key is 7 and the cgid T7.
                    AccountDataDao.getInstance().checkCircleListFlag("" + group.getId(), cgid);
                }
                else
                {
                    Logger.error("Build CGID errors, it has exist cgid:" + group.getDisplayName());
                }
            }
        }
    }

    /**
     * The id is inserted without escaping.
     */
    protected static String buildIdEntry(String cgid)
    {
        return "<entry id=\"" + cgid + "\"></entry>";
    }

    /**
     * Builds the incremental requests from six lists on the task: add requests first, then update
     * requests, then one request holding every deleted contact id, or a single group-only request
     * when no contact list is present. Group info rides on the first request built. Exceptions are
     * logged rather than thrown, so a failure returns the requests built up to that point, and the
     * six lists are passed to clearList in every case.
     */
    public static ArrayList splitIncrementRequests(NetworkTask task) throws ImageLoadException
    {
        ArrayList requests = new ArrayList();
        // Each list may be null, which skips its section; the keys are the ones
        // collectIncrementChanges fills.
        ArrayList addContact = (ArrayList) task.getParams("Add-Contacts");
        ArrayList updateContact = (ArrayList) task.getParams("Update-Contacts");
        ArrayList deleteContact = (ArrayList) task.getParams("Delete-Contacts");
        ArrayList addCircle = (ArrayList) task.getParams("Add-Groups");
        ArrayList updateCircle = (ArrayList) task.getParams("Update-Groups");
        ArrayList deleteCircle = (ArrayList) task.getParams("Delete-Groups");
        // New groups and contacts get ids before any entry is written, and mappings of deleted
        // groups are removed before the requests are built.
        buildMissingGroupIds(addCircle);
        buildMissingContactIds(addContact);

        
        deleteOldGroupIds(deleteCircle);
        try
        {
            String bodyStr = buildRequestHeader();
            RequestBatch request = null;
            int total = 0;
            // startIndex 0 lets the first buildGroupInfo call write the group section, and keeps
            // it 0 for the delete request when no add or update request was built.
            ContactRequestBuilder.startIndex = 0;

            // +++++ Unique Header +++++
            // for contact add: header body contactinfo addcontact
            if (addContact != null)
            {
                int addNum = addContact.size();
                total += addNum;
                
                ContactRequestBuilder.startIndex = 0;
                // Same first window as in splitAllContacts; the literal 5 equals
                // NUMBER_IN_EVERY_PACKET.
                ContactRequestBuilder.endIndex = 5 > addNum ? addNum : 5;
                String contactInfo = "";
                while (ContactRequestBuilder.startIndex < ContactRequestBuilder.endIndex && !task.isCancelled())
                {
                    StringBuffer sbuf = new StringBuffer();
                    sbuf.append(bodyStr).append("<body>");
                    // Only the first call of the split writes groupinfo; later calls return the
                    // empty string because groupInfoWritten is set.
                    sbuf.append(buildGroupInfo(groupActions, addCircle, updateCircle, deleteCircle));
                    sbuf.append("<contactinfo>");
                    sbuf.append("<addcontacts>");
                    contactInfo = splitContacts(sbuf, addContact, addNum, 
                                                ContactRequestBuilder.startIndex,
                                                ContactRequestBuilder.endIndex);
                    int type = 1;
                    // addnum is the count of all adds, not of this request; wrapWithAction also
                    // closes contactinfo, body and request.
                    String addcontactInfo = wrapWithAction(contactInfo, addNum, "addcontacts");
                    // The range is relative to the add list, and its total is addNum until the
                    // loop after the delete part replaces it.
                    request = new RequestBatch(addcontactInfo, ContactRequestBuilder.startIndex + 1,
                                         ContactRequestBuilder.endIndex, addNum);

                    request.setSyncType(type);
                    requests.add(request);
                    ContactRequestBuilder.startIndex = ContactRequestBuilder.endIndex;

                    // min(startIndex + 5, addNum), the same stepping as in the full split.
                    ContactRequestBuilder.endIndex = ContactRequestBuilder.startIndex
                            + NUMBER_IN_EVERY_PACKET > addNum ? addNum
                            : ContactRequestBuilder.startIndex + NUMBER_IN_EVERY_PACKET;
                }
            }

            // +++ for contact update: contactinfo updatecontacts
            if (updateContact != null)
            {
                int updateNum = updateContact.size();
                total += updateNum;
                // Resetting startIndex to 0 does not repeat the group info, because
                // groupInfoWritten is already set once an earlier request has been built.
                ContactRequestBuilder.startIndex = 0;
                ContactRequestBuilder.endIndex = 5 > updateNum ? updateNum : 5;
                String contactInfo = "";
                while (ContactRequestBuilder.startIndex < ContactRequestBuilder.endIndex && !task.isCancelled())
                {
                    StringBuffer sbuf = new StringBuffer();
                    sbuf.append(bodyStr).append("<body>");
                    sbuf.append(buildGroupInfo(groupActions, addCircle, updateCircle, deleteCircle));
                    sbuf.append("<contactinfo>");
                    sbuf.append("<updatecontacts>");
                    contactInfo = splitContacts(sbuf, updateContact, updateNum,
                                                ContactRequestBuilder.startIndex,
                                                ContactRequestBuilder.endIndex);
                    int type = 2;
                    String updatecontactInfo = wrapWithAction(contactInfo, updateNum, "updatecontacts");

                    request = new RequestBatch(updatecontactInfo, ContactRequestBuilder.startIndex
                            + 1, ContactRequestBuilder.endIndex, updateNum);

                    request.setSyncType(type);
                    requests.add(request);
                    ContactRequestBuilder.startIndex = ContactRequestBuilder.endIndex;
                    ContactRequestBuilder.endIndex = ContactRequestBuilder.startIndex
                            + NUMBER_IN_EVERY_PACKET > updateNum ? updateNum
                            : ContactRequestBuilder.startIndex + NUMBER_IN_EVERY_PACKET;

                }
            }

            // +++ for contact delete: contactinfo delcontacts
            StringBuffer sbuf = new StringBuffer();
            String request222 = "";

            if (deleteContact != null)
            {
                int deleteNum = deleteContact.size();

                total += deleteNum;
                sbuf.append(bodyStr);
                sbuf.append("<body>");
                sbuf.append(buildGroupInfo(groupActions, addCircle, updateCircle, deleteCircle));
                sbuf.append("<contactinfo>");
                sbuf.append("<delcontacts>");

                String rsid = "";
                // Deleted contacts are held as id strings, not objects, and all of them go into
                // this one request with no size check.
                for (Iterator it = deleteContact.iterator(); it.hasNext();)
                {

                    rsid = (String) it.next();

                    sbuf.append(buildDeleteEntry(rsid));
                }

                request222 = wrapWithAction(sbuf.toString(), deleteNum, "delcontacts");

                int type = 3;

                // Covers entries 1 to deleteNum in a single request.
                request = new RequestBatch(request222, 1, deleteNum, deleteNum);

                request.setSyncType(type);
                requests.add(request);
            }
            // Every request built so far gets the combined count; for example 3 adds, 2 updates
            // and 4 deletes give a total of 9 on each.
            for (int i = 0; i < requests.size(); i++){
                if (requests.get(i) != null){
                    ((RequestBatch)requests.get(i)).setTotal(total);
                }
            }
            // Group-only request: built when no contact list is present and added only when
            // buildGroupInfo returned text. It is created after the total loop and setSyncType is
            // not called on it, so it keeps the total of 1 passed here.
            if (addContact == null && updateContact == null && deleteContact == null)
            {
                // for circle only: header body groupinfo, body closed
                String groupInfo = buildGroupInfo(groupActions, addCircle, updateCircle,
                                                  deleteCircle);

                boolean isHandleGroupInfo = !groupInfo.equals("") ? true : false;

                sbuf = new StringBuffer();
                sbuf.append(bodyStr);
                sbuf.append("<body>");
                sbuf.append(groupInfo);
                // body closed, there is no contacts info
                sbuf.append("</body>");
                sbuf.append("</request>");

                request = new RequestBatch(sbuf.toString(), 1, 1, 1);

                if (isHandleGroupInfo)
                {
                    requests.add(request);
                }

            }
            Logger.warn("**********************Split Increment Contacts Member Finish**********************");
        }
        catch (Exception e)
        {
            // The error is only logged; the method still returns the list, possibly partial or
            // empty.
            Logger.error(logTag + " " + e.getMessage());
        }
        finally
        {
            // allow the group info to be written again on the next split
            groupInfoWritten = false;
            clearList(addCircle);
            clearList(updateCircle);
            clearList(deleteCircle);
            clearList(addContact);
            clearList(updateContact);
            clearList(deleteContact);
        }

        return requests;
    }

    /**
     * Gives each contact without a ccid a new one, the current time text followed by the contact
     * id, sets it on the object and stores it through ContactDao under the ccid field key. If
     * storing fails the trace is printed and the new ccid stays on the object only.
     */
    public static void buildMissingContactIds(List contacts)
    {
        if (contacts != null)
        {
            for (Contact2 contact : (List<Contact2>)contacts)
            {
                if (contact.getCcid() == null)
                {
                    String ccid = DateFormatter.getCurrentTime() + contact.getId();
                    
                    contact.setCcid(ccid);
                    
                    Logger.debug("Build a new CCID:" + ccid + " for " + contact.getDisplayName());
                    try
                    {
                        ContactDao.getInstance().insertData(contact.getId(),
                                                      "com.brinofen.phone.contact.field/ccid", ccid);
                    }
                    catch (BaseException e)
                    {
                        e.printStackTrace();
                    }
                    
                }
                else
                {
                    Logger.error("Build CCID errors, it has exist ccid:" + contact.getCcid());
                }
            }
        }
    }

    /**
     * Runs a full change detection and returns six counts in this order: added, updated and
     * deleted contacts, then added, updated and deleted groups. A kind with no changes is -1
     * rather than 0, since collectIncrementChanges only puts lists that received an element. The
     * result is null when nothing changed or detection failed.
     */
    public static Integer[] getIncrementCounts()
    {
        Integer[] intArray = null;
        try
        {
            HashMap map = collectIncrementChanges();
            if (map == null || map.size() <= 0)
            {
                return intArray;
            }

            List l = new ArrayList(6);
            if (map.get("Add-Contacts") != null)
            {
                l.add(((ArrayList) map.get("Add-Contacts")).size());
            }
            else
            {
                l.add(-1);
            }

            if (map.get("Update-Contacts") != null)
            {
                l.add(((ArrayList) map.get("Update-Contacts")).size());
            }
            else
            {
                l.add(-1);
            }
            if (map.get("Delete-Contacts") != null)
            {
                l.add(((ArrayList) map.get("Delete-Contacts")).size());
            }
            else
            {
                l.add(-1);
            }
            if (map.get("Add-Groups") != null)
            {
                l.add(((ArrayList) map.get("Add-Groups")).size());
            }
            else
            {
                l.add(-1);
            }
            if (map.get("Update-Groups") != null)
            {
                l.add(((ArrayList) map.get("Update-Groups")).size());
            }
            else
            {
                l.add(-1);
            }
            if (map.get("Delete-Groups") != null)
            {
                l.add(((ArrayList) map.get("Delete-Groups")).size());
            }
            else
            {
                l.add(-1);
            }

            intArray = (Integer[]) l.toArray(new Integer[l.size()]);
        }
        catch (ImageLoadException e)
        {
            e.printStackTrace();
        }

        return intArray;
    }

    /**
     * Deleted contacts are written as bare id entries without fields.
     */
    private static String buildDeleteEntry(String rsid)
    {
        return buildIdEntry(rsid);
    }

    /**
     * Full-sync form of the group section: every non-null group of the list, but only while
     * startIndex is 0, that is in the first request; a null or empty list or a later request
     * yields the empty string. Unlike buildGroupInfo it does not use groupInfoWritten.
     */
    private static String buildGroupInfoSection(List groups)
    {
        if (groups == null)
        {
            return "";
        }

        StringBuffer sbuf = new StringBuffer();
        Logger.info("group: size :" + groups.size());
        if (ContactRequestBuilder.startIndex == 0)
        {
            if (groups.size() > 0)
            {

                sbuf.append("<groupinfo>");
                    
                for (int z = 0; z < groups.size(); z++)
                {
                    GroupInfo group = (GroupInfo)groups.get(z);
                    if (group == null)
                    {
                        continue;
                    }
                        
                    Logger.info("Group Info:" + group.getDisplayName() + ":" + group.getName());
                    sbuf.append(buildGroupEntry(group));
                }
                sbuf.append("</groupinfo>");
            }

        }
        return sbuf.toString();
    }
    
    
    /**
     * Compares the current groups and contacts with the stored {id, rsid, hash} entries. An item
     * without an id is new and gets one (a contact gets and stores it in buildMissingContactIds). An
     * item whose id is stored with a different hash is updated, and an item whose id is not stored is
     * new. A stored id that is no longer present is deleted. Only lists that received at least one
     * element are put into the map.
     */
    public static HashMap collectIncrementChanges() throws ImageLoadException
    {
        List groups = null;
        List contacts = null;
        ArrayList groupParsers = null;
        ArrayList contactParsers = null;
        ArrayList addContact = null;
        ArrayList updateContact = null;
        ArrayList deleteContact = null;
        ArrayList addGroup = null;
        ArrayList updateGroup = null;
        ArrayList deleteGroup = null;

        try
        {
            // Unlike splitAllContacts, a DAO failure here is rethrown as ImageLoadException rather
            // than only logged.
            ContactDao instance = ContactDao.getInstance();
            groups = instance.getGroups();
            contacts = instance.getContactList(false);
        }
        catch (BaseException e)
        {
            e.printStackTrace();
            throw new ImageLoadException(e.getMessage());
        }
        
        
        try
        {
            // stored entries of the last sync, compared against the current data
            HashMap<String, Object> arrayMap = AppStorageUtils.readContactCache();

            groupParsers = (ArrayList) arrayMap.get("Group-Parser");
            contactParsers = (ArrayList) arrayMap.get("Contact-Parser");
            // addgroup || updategroup
            if (groups != null)
            {
                for (Iterator it = groups.iterator(); it.hasNext();)
                {
                    GroupInfo groupInfo = (GroupInfo) it.next();
                    String rsid = null;
                    boolean isExist = false;
                    rsid = groupInfo.getDisplayName();
                    
                    // A group with no display name gets a new rsid here, the current time text
                    // followed by its id, and counts as added; isExist is set so the check after
                    // the loop does not add it twice.
                    if (groupInfo.getDisplayName() == null)
                    {
                        rsid = DateFormatter.getCurrentTime() + groupInfo.getId();
                        groupInfo.setDisplayName(rsid);
                        
                        if (addGroup == null)
                        {
                            addGroup = new ArrayList();
                        }

                        isExist = true;
                        addGroup.add(groupInfo);
                    }

                    for (Iterator itp = groupParsers.iterator(); itp.hasNext();)
                    {
                        // {0:id,1:rsid,2:hash}
                        String[] parser = (String[]) itp.next();

                        // The first stored entry with the same rsid decides: an equal hash means
                        // unchanged, a different hash puts the group into updateGroup.
                        if (parser[1].equals(rsid))
                        {
                            isExist = true;

                            // The hash input is buildGroupEntry's text, so only the display name
                            // and the name are compared.
                            String hashvalue = buildGroupEntry(groupInfo);
                            String hash = StringUtils.hash(hashvalue);                            

                            if (!parser[2].equals(hash))
                            {
                                if (updateGroup == null)
                                {
                                    updateGroup = new ArrayList();

                                }

                                updateGroup.add(groupInfo);
                            }

                            break;
                        }
                    } // end for

                    // A group whose rsid no stored entry holds is new.
                    if (!isExist)
                    {
                        if (addGroup == null)
                        {
                            addGroup = new ArrayList();
                        }

                        addGroup.add(groupInfo);
                    }
                }// end for
                // deletegroup
                for (Iterator itt = groupParsers.iterator(); itt.hasNext();)
                {
                    // A stored rsid that matches no current group's display name is a deleted
                    // group; each stored entry scans all groups, so the cost is stored entries
                    // times groups.
                    String[] parser = (String[]) itt.next();
                    String rsidp = parser[1];
                    boolean isExistp = false;

                    for (Iterator its = groups.iterator(); its.hasNext();)
                    {
                        if (rsidp.equals(((GroupInfo) its.next()).getDisplayName()))
                        {
                            // the new rsid similar with old rsid, so break
                            isExistp = true;
                            break;
                        }
                    }
                    if (!isExistp)
                    {
                        // all of new rsid is not exist in old rsids, it's
                        // deleting
                        if (deleteGroup == null)
                        {
                            deleteGroup = new ArrayList();
                        }
                        
                        // The deleted group is rebuilt from the stored id and rsid; the stored id
                        // must parse as a long or the whole detection fails.
                        GroupInfo group = new GroupInfo(Long.parseLong(parser[0]), rsidp);
                        deleteGroup.add(group);
                    }
                }

            }// end if

            // add or update contacts
            if (contacts != null)
            {
                for (Iterator it = contacts.iterator(); it.hasNext();)
                {
                    boolean isExist = false;
                    Contact2 contact = (Contact2) it.next();

                    String rsid = contact.getCcid();

                    // A contact without a ccid is added without looking at the stored entries,
                    // since there is nothing to match it against.
                    if (contact.getCcid() == null)
                    {
                        if (addContact == null)
                        {
                            addContact = new ArrayList();

                        }

                        addContact.add(contact);
                        continue;
                    }
                    else
                    {
                        for (Iterator itc = contactParsers.iterator(); itc.hasNext();)
                        {
                            // {0:id,1:rsid,2:hash}
                            String[] parser = (String[]) itc.next();

                            if (parser[1].equals(rsid))
                            {
                                isExist = true;
                                // The hashed text includes the ccid and the cgids looked up for
                                // the contact's groups, so a change to a group mapping also marks
                                // its contacts as updated.
                                String hashvalue = buildContactEntry(contact);
                                String hash = StringUtils.hash(hashvalue);

                                // Compare hash(new value)
                                if (!parser[2].equals(hash))
                                {
                                    if (updateContact == null)
                                    {
                                        updateContact = new ArrayList();
                                    }
                                    updateContact.add(contact);
                                }

                                break;

                            }
                        }
                    }

                    // A ccid that no stored entry holds also counts as an add.
                    if (!isExist)
                    {
                        if (addContact == null)
                        {
                            addContact = new ArrayList();
                        }

                        addContact.add(contact);
                    }

                }// end for

                // delete contact
                for (Iterator itt = contactParsers.iterator(); itt.hasNext();)
                {
                    // {0:id,1:rsid,2:hash}
                    String[] parser = (String[]) itt.next();
                    // As for groups, a stored rsid absent from the current ccids is a delete.
                    String rsidp = parser[1];
                    boolean isExistp = false;

                    for (Iterator its = contacts.iterator(); its.hasNext();)
                    {
                        if (rsidp.equals(((Contact2)its.next()).getCcid()))
                        {
                            // the new rsid similar with old rsid, so
                            // break
                            isExistp = true;
                            break;
                        }
                    }
                    if (!isExistp)
                    {
                        // all of new rsid is not exist in old rsids,
                        // it's deleting
                        if (deleteContact == null)
                        {
                            deleteContact = new ArrayList();
                        }

                        // Only the rsid string is kept, which is the type splitIncrementRequests
                        // casts each delete element to.
                        deleteContact.add(rsidp);
                    }
                }
            }// end if

            // Lists are created only when their first element is added, so each key present maps
            // to a non-empty list and an empty map means no changes. They are separate from the
            // source lists, so clearing those in finally leaves them intact.
            HashMap returnMap = new HashMap();
            
            if (addContact != null)
                returnMap.put("Add-Contacts", addContact);
            
            if (updateContact != null)
                returnMap.put("Update-Contacts", updateContact);
            
            if (deleteContact != null)
                returnMap.put("Delete-Contacts", deleteContact);
            
            if (addGroup != null)
                returnMap.put("Add-Groups", addGroup);
            
            if (updateGroup != null)
                returnMap.put("Update-Groups", updateGroup);
            
            if (deleteGroup != null)
                returnMap.put("Delete-Groups", deleteGroup);

            return returnMap;
        }
        catch (Throwable t)
        {
            // Any Throwable, including unchecked exceptions from missing cache lists or unparsable
            // ids, is logged and wrapped.
            Logger.error(logTag + " " + t.getMessage());
            throw new ImageLoadException(t);
        }
        finally
        {
            // Runs after the result map is built; the parser lists are the ones held in the map
            // read from the cache.
            clearList(groups);
            clearList(contacts);
            clearList(contactParsers);
            clearList(groupParsers);
        }
    }

    /**
     * After a split this is the exclusive end of the last window processed.
     */
    public static int getEndIndex()
    {
        return ContactRequestBuilder.endIndex;
    }

    /**
     * A list that is not an ArrayList raises ClassCastException at the cast; the trace is printed
     * and the list is left as is.
     */
    private static void clearList(List list)
    {
        try
        {
            StringUtils.clear((ArrayList) list);
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
        }
    }
    
}
