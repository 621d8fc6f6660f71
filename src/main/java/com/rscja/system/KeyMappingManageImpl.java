/*
 * Builds key-mapping commands for the inherited sendCdmBroadcast, with each command name prefixed
 * by km. startActivity turns an ApkInfo into an object literal with unquoted keys and
 * single-quoted values, holding only the fields that are set. One shared instance keeps the first
 * caller's context.
 */
package com.rscja.system;

import android.content.Context;

import java.util.List;

class KeyMappingManageImpl extends KeyMappingManage {

    private KeyMappingManageImpl(Context context) {
        super(context);
    }

    private static KeyMappingManageImpl getInstance;

    public static KeyMappingManageImpl getInstance(Context mContext) {
        if (getInstance == null) {
            synchronized (KeyMappingManageImpl.class) {
                if (getInstance == null) {
                    getInstance = new KeyMappingManageImpl(mContext);
                }
            }
        }
        return getInstance;
    }

    @Override
    public void clearKeyMapping() {
        sendCdmBroadcast(context, "clearKeyMapping()");
    }

    @Override
    public void launchApplication(String keyName, String packageName) {
        // The km prefix keeps this text distinct from the launchApplication(...) command sent by
        // AppManageImpl.
        sendCdmBroadcast(context, "kmLaunchApplication('" + keyName + "','" + packageName + "')");
    }

    @Override
    public void sendKeyCode(String keyName, String value) {
        sendCdmBroadcast(context, "kmSendKeyCode('" + keyName + "','" + value + "')");
    }

    @Override
    public void startActivity(String keyName, ApkInfo apkInfo) {
        // Checked before anything is built, so a null key or ApkInfo throws and no command is
        // sent.
        if (keyName == null || apkInfo == null) {
            throw new IllegalArgumentException("Parameters cannot be null!");
        }
        StringBuilder apkInfoJson = new StringBuilder();
        apkInfoJson.append("{");
        // Each field that is present is written with a trailing comma; null fields are left out
        // rather than written as null.
        if (apkInfo.getPackageName() != null) {
            apkInfoJson.append("package:'").append(apkInfo.getPackageName()).append("',");
        }
        if (apkInfo.getClassName() != null) {
            apkInfoJson.append("className:'").append(apkInfo.getClassName()).append("',");
        }
        if (apkInfo.getAction() != null) {
            apkInfoJson.append("action:'").append(apkInfo.getAction()).append("',");
        }
        if (apkInfo.getCategory() != null) {
            apkInfoJson.append("category:'").append(apkInfo.getCategory()).append("',");
        }
        if (apkInfo.getMimeType() != null) {
            apkInfoJson.append("mimeType:'").append(apkInfo.getMimeType()).append("',");
        }
        if (apkInfo.getUri() != null) {
            apkInfoJson.append("uri:'").append(apkInfo.getUri()).append("',");
        }
        List<ApkInfo.Extras> extras = apkInfo.getExtras();
        if (extras != null && !extras.isEmpty()) {
            apkInfoJson.append("extras:[");
            // Each extra carries its list index as i. Commas go only between entries, and the
            // closed array gets a trailing comma like the other fields.
            for (int i = 0; i < extras.size(); i++) {
                ApkInfo.Extras extra = extras.get(i);
                apkInfoJson.append("{i:").append(i).append(",key:'").append(extra.getKey()).append("',value:'").append(extra.getValue()).append("',type:").append(extra.getTyep()).append("}");
                if (i < extras.size() - 1) {
                    apkInfoJson.append(",");
                }
            }
            apkInfoJson.append("],");
        }
        // Strips the single trailing comma left by the last field. If no field was written, the
        // last character is the opening brace and the result is {}.
        if (apkInfoJson.charAt(apkInfoJson.length() - 1) == ',') {
            apkInfoJson.deleteCharAt(apkInfoJson.length() - 1);
        }
        apkInfoJson.append("}");
        // For example, package com.a plus one extra k=v of type 1, under key F1, gives
        // kmStartActivity('F1',{package:'com.a',extras:[{i:0,key:'k',value:'v',type:1}]}).
        sendCdmBroadcast(context, "kmStartActivity('" + keyName + "'," + apkInfoJson.toString() + ")");
    }
}
