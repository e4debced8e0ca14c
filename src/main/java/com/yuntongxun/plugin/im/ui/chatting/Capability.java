package com.yuntongxun.plugin.im.ui.chatting;

/**
 * One entry of the chat's panel as it is shown: its name and icon; id is the name's string
 * resource (0 or less for an entry named by literal text).
 */
public class Capability {

    private final String name;
    private final int icon;
    private int id;

    public Capability(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
