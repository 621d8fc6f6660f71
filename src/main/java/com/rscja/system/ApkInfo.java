/*
 * Immutable description of the activity a key starts. All seven fields are final and set once by
 * the constructor. The getters return them as stored, and getExtras returns the same list object
 * that was passed in, not a copy.
 */
package com.rscja.system;

import java.util.List;

/**
 * The activity a key starts (KeyMappingManage.startActivity); null fields are left out of the
 * command.
 */
public class ApkInfo {

    private final String packageName;
    private final String className;
    private final String action;
    private final String category;
    private final String mimeType;
    private final String uri;
    /**
     * Each Extras entry carries a key, a value as text and a type code. The list is kept as
     * passed, so later changes by the caller show through getExtras.
     */
    private final List<Extras> extras;

    public ApkInfo(String packageName, String className, String action, String category, String mimeType, String uri, List<Extras> extras) {
        this.packageName = packageName;
        this.className = className;
        this.action = action;
        this.category = category;
        this.mimeType = mimeType;
        this.uri = uri;
        this.extras = extras;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getUri() {
        return uri;
    }

    public List<Extras> getExtras() {
        return extras;
    }

    /**
     * One intent extra: key, value as text, and a type code.
     */
    public static class Extras {
        private final String key;
        private final String value;
        /**
         * The type code is read back through getTyep.
         */
        private final int type;

        public Extras(String key, String value, int type) {
            this.key = key;
            this.value = value;
            this.type = type;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public int getTyep() {
            return type;
        }
    }
}
