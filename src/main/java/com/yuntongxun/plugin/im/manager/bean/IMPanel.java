/*
 * Describes one panel entry: a display name, an icon resource id, a PANELTYPE and an optional
 * click listener. PanelBuilder takes the three required values in its constructor and lets the
 * listener be added by chaining. build() creates the IMPanel and throws IllegalStateException if
 * the name is empty, the icon is 0 or the type is null. All fields are final, so a built panel
 * never changes.
 */
package com.yuntongxun.plugin.im.manager.bean;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.manager.port.OnIMPanelClickListener;

public class IMPanel {

    private final String panelName;

    private final int panelIcon;

    private final OnIMPanelClickListener onImPanelClicklistener;

    private final PANELTYPE panelType;

    private IMPanel(PanelBuilder builder) {
        this.panelName = builder.panelName;
        this.panelIcon = builder.panelIcon;
        this.panelType = builder.panelType;
        this.onImPanelClicklistener = builder.onImPanelClicklistener;
    }

    public String getPannelName() {
        return panelName;
    }

    public int getPannelIcon() {
        return panelIcon;
    }


    public PANELTYPE getPanelType() {
        return panelType;
    }

    public OnIMPanelClickListener getOnImPannelClicklistener() {
        return this.onImPanelClicklistener;
    }

    public enum PANELTYPE {
        BOTH,
        SINGLECHAT,
        GROUPCHAT
    }

    public static class PanelBuilder {

        private final String panelName;

        private final int panelIcon;

        private OnIMPanelClickListener onImPanelClicklistener;

        private final PANELTYPE panelType;

        /**
         * The values are stored unchecked here, and build() validates them.
         */
        public PanelBuilder(String panelName, int panelIcon, PANELTYPE panelType) {
            this.panelName = panelName;
            this.panelIcon = panelIcon;
            this.panelType = panelType;

        }

        public PanelBuilder setOnIMPannelClickListener(OnIMPanelClickListener onImPanelClicklistener) {
            this.onImPanelClicklistener = onImPanelClicklistener;
            return this;
        }

        /**
         * Checks run after construction, in the order name, icon, type, so only the first problem
         * is reported. The listener is never checked and may be null.
         */
        public IMPanel build() {
            IMPanel panel = new IMPanel(this);
            if (TextUtil.isEmpty(panel.getPannelName())) {
                throw new IllegalStateException("Please Set PanelName");
            }
            if (panel.getPannelIcon() == 0) {
                throw new IllegalStateException("Please Set PanelIcon");
            }
            if (panel.getPanelType() == null) {
                throw new IllegalStateException("PanelType IS Exception");
            }
            return panel;
        }


    }
}
