/*
 * Holds one system message with an id, a read value, a time and a nested Obj holding title and
 * text. Only read has a setter, so it is the one value a screen can change after decoding.
 */
package com.elrovo.fashionmii.bean.mine;

/**
 * A system message; obj holds its title and text, read 0 = unread.
 */
public class SysMsg {

    private String id;
    private int read;
    private long time;
    private Obj obj;

    public String getId() {
        return id;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public long getTime() {
        return time;
    }

    public Obj getObj() {
        return obj;
    }

    /**
     * Static, so an Obj can be created without an enclosing SysMsg instance.
     */
    public static class Obj {
        private String title;
        private String desc;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }

}
