/*
 * Turns key-mapping requests into command strings and hands each, with the inherited context, to
 * sendCdmBroadcast. Each method quotes its arguments into a call-like text such as
 * kmSendKeyCode('pkg','code'). startActivity also builds a brace-delimited object literal from
 * whichever ApkInfo fields are non-null.
 */
package com.rscja.system;

import android.content.Context;

import java.util.List;

class KeyMappingManageImpl extends KeyMappingManage {

    /**
     * Holds the one shared instance, set by the first getInstance call.
     */
    private static KeyMappingManageImpl getInstance;

    private KeyMappingManageImpl(Context context) {
        super(context);
    }

    /**
     * Double-checked lazy creation: the first caller's context is kept, and later calls return
     * that same object whatever context they pass.
     */
    static KeyMappingManageImpl getInstance(Context context) {
        if (getInstance == null) {
            synchronized (KeyMappingManageImpl.class) {
                if (getInstance == null) {
                    getInstance = new KeyMappingManageImpl(context);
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
    public void launchApplication(String packageName, String className) {
        sendCdmBroadcast(context, "kmLaunchApplication('" + packageName + "','" + className + "')");
    }

    @Override
    public void sendKeyCode(String packageName, String keyCode) {
        sendCdmBroadcast(context, "kmSendKeyCode('" + packageName + "','" + keyCode + "')");
    }

    @Override
    public void startActivity(String keyCode, ApkInfo apkInfo) {
        // Both arguments are required; null fields inside apkInfo are simply skipped.
        if (keyCode == null || apkInfo == null) {
            throw new IllegalArgumentException("Parameters cannot be null!");
        }
        // Each present field is appended as name:'value' plus a trailing comma. Example: keyCode
        // "F1", package "a.b" and one extra (key k, value v, type 1) give
        // kmStartActivity('F1',{package:'a.b',extras:[{i:0,key:'k',value:'v',type:1}]}).
        StringBuilder paramStringBuilder = new StringBuilder();
        paramStringBuilder.append("{");
        if (apkInfo.getPackageName() != null) {
            paramStringBuilder.append("package:'").append(apkInfo.getPackageName()).append("',");
        }
        if (apkInfo.getClassName() != null) {
            paramStringBuilder.append("className:'").append(apkInfo.getClassName()).append("',");
        }
        if (apkInfo.getAction() != null) {
            paramStringBuilder.append("action:'").append(apkInfo.getAction()).append("',");
        }
        if (apkInfo.getCategory() != null) {
            paramStringBuilder.append("category:'").append(apkInfo.getCategory()).append("',");
        }
        if (apkInfo.getMimeType() != null) {
            paramStringBuilder.append("mimeType:'").append(apkInfo.getMimeType()).append("',");
        }
        if (apkInfo.getUri() != null) {
            paramStringBuilder.append("uri:'").append(apkInfo.getUri()).append("',");
        }
        List<ApkInfo.Extras> extras = apkInfo.getExtras();
        if (extras != null && !extras.isEmpty()) {
            paramStringBuilder.append("extras:[");
            for (int i = 0; i < extras.size(); i++) {
                ApkInfo.Extras es = extras.get(i);
                paramStringBuilder.append("{")
                        .append("i:").append(i).append(",")
                        .append("key:'").append(es.getKey()).append("',")
                        .append("value:'").append(es.getValue()).append("',")
                        .append("type:").append(es.getTyep())
                        .append("}");
                // Separators go only between extras, so the list never ends in a comma.
                if (i < extras.size() - 1) {
                    paramStringBuilder.append(",");
                }
            }
            paramStringBuilder.append("],");
        }

        // Drops the comma left by the last field or by the extras block. When nothing was
        // appended, the builder holds only "{" and the result is {}.
        if (paramStringBuilder.charAt(paramStringBuilder.length() - 1) == ',') {
            paramStringBuilder.deleteCharAt(paramStringBuilder.length() - 1);
        }
        paramStringBuilder.append("}");
        sendCdmBroadcast(context, "kmStartActivity('" + keyCode + "'," + paramStringBuilder.toString() + ")");
    }

}
