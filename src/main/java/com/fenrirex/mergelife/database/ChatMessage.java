package com.fenrirex.mergelife.database;

public final class ChatMessage extends BaseEntity {
    public String friendId;
    public String senderId;
    public String msg;
    public int msgType;
    public long time;
    public boolean isRead;
    public String selfId;
    public boolean isSend;
    public boolean isTroop;

    // Name of the message table for a group or a single friend conversation
    public static String buildTableName(boolean isTroop, String id)
    {
        String kind;
        if (isTroop)
            kind = "troop";
        else
            kind = "friend";
        // For example, group id "a-1" gives "mr_troop_a_2d_1", because '-' is written as hex 2d.
        return "mr_" + kind + "_" + identifierPart(id);
    }

    // Keeps letters, digits and underscores; any other character is written as its hex code
    private static String identifierPart(String value)
    {
        // A null id becomes the literal part "null", so a null id and the id "null" map to the
        // same table.
        if (value == null)
            return "null";
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // isLetterOrDigit also accepts non-ASCII letters and digits, so those characters are
            // kept as is.
            if (Character.isLetterOrDigit(c) || c == '_')
                sb.append(c);
            else
                sb.append('_').append(Integer.toHexString(c)).append('_');
        }
        return sb.toString();
    }
}
