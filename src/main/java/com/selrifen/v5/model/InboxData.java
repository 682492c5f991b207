/* A page of the inbox, as the server sends it. */
package com.selrifen.v5.model;

import java.util.ArrayList;
import java.util.List;

public class InboxData {
    private int total_unread;
    private List<InboxMessage> list = new ArrayList<>();

    public int getTotal_unread() { return total_unread; }
    public List<InboxMessage> getList() { return list; }
}
