package com.fenlalio.slavesdk;

/**
 * Built by MenuItemBuilder. After building, only the timeout, label and prompt can change.
 */
public class MenuItem {
    private String label;
    private boolean enabled;
    private String description;
    private String code;
    private int timeout;
    private String subtitle;
    private String prompt;
    private String footer;
    private boolean visible;

    private MenuItem(MenuItemBuilder builder) {
        label = builder.label;
        enabled = builder.enabled;
        description = builder.description;
        code = builder.code;
        timeout = builder.timeout;
        subtitle = builder.subtitle;
        prompt = builder.prompt;
        footer = builder.footer;
        visible = builder.visible;

    }

    public static MenuItemBuilder newBuilder() {
        return new MenuItemBuilder();
    }

    public String getPrompt() {
        return prompt;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getFooter() {
        return footer;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getLabel() {
        return label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public MenuItem setPrompt(final String prompt) {
        this.prompt = prompt;
        return this;
    }

    public MenuItem setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public MenuItem setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * Only timeout and label have setters here. Every other field keeps its Java default: null
     * strings, false flags.
     */
    public static final class MenuItemBuilder {
        private String label;
        private boolean enabled;
        private String description;
        private String code;
        private int timeout;
        private String subtitle;
        private String prompt;
        private String footer;
        private boolean visible;

        public MenuItem build() {
            // A built item never has a null subtitle; it defaults to an empty string.
            if (subtitle == null) {
                subtitle = "";
            }
            return new MenuItem(this);
        }

        public MenuItemBuilder setTimeout(final int timeout) {
            this.timeout = timeout;
            return this;
        }

        public MenuItemBuilder setLabel(final String label) {
            this.label = label;
            return this;
        }
    }
}
