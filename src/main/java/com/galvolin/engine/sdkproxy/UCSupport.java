/*
 * Static bridge from game code to the UC game SDK. It keeps the current role id, name and level in
 * static fields, which the UC payment proxy reads when building a payment. It also offers
 * role-data submission and an exit prompt. The role fields stay null until a setter,
 * submitExtendData or the UC user proxy's info update fills them.
 */
package com.galvolin.engine.sdkproxy;

import android.app.Activity;
import android.content.Context;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.utils.Debug;

import org.json.JSONObject;

public class UCSupport {

    protected static String gameRoleId;
    protected static String gameRoleLevel;
    protected static String gameRoleName;


    @Deprecated
    public static void setGameRoleId(String gameRoleId) {
        UCSupport.gameRoleId = gameRoleId;
    }

    @Deprecated
    public static void setGameRoleName(String gameRoleName) {
        UCSupport.gameRoleName = gameRoleName;
    }

    @Deprecated
    public static void setGameRoleLevel(String gameRoleLevel) {
        UCSupport.gameRoleLevel = gameRoleLevel;
    }

    public static void submitExtendData(String roleId, String roleName, String roleLevel, int zoneId, String zoneName) {
        // The role fields are set before the JSON is built, so a failed submission still leaves
        // them updated for later payments.
        UCSupport.gameRoleId = roleId;
        UCSupport.gameRoleName = roleName;
        UCSupport.gameRoleLevel = roleLevel;
        try {

            JSONObject jsonExData = new JSONObject();

            jsonExData.put("roleId", roleId);
            jsonExData.put("roleName", roleName);
            jsonExData.put("roleLevel", roleLevel);
            jsonExData.put("zoneId", zoneId);
            jsonExData.put("zoneName", zoneName);

            // 提交扩展数据
            cn.uc.gamesdk.UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);

        } catch (Exception e) {
            Debug.w(e);
        }
    }

    public static void requestExit(final OnExitCallback callback) {
        if (callback == null)
            throw new RuntimeException("Callback cannot be null.");

        // Prefers the activity in front and falls back to the controller context, which the cast
        // below needs to be an Activity.
        Context context = GalvolinController.getInstance().getActivityManager().getActiveActivity();
        if (context == null)
            context = GalvolinController.getInstance().getContext();

        cn.uc.gamesdk.UCGameSDK.defaultSDK().exitSDK((Activity) context, new cn.uc.gamesdk.UCCallbackListener<java.lang.String>() {
            public void callback(int statuscode, java.lang.String data) {
                // Statuses other than -703 and -702 call neither callback method.
                if (-703 == statuscode) {
                    callback.onCancel();
                } else if ( -702 == statuscode) {
                    callback.onExit();
                }
            }
        });
    }

    public static interface OnExitCallback {
        void onCancel();
        void onExit();
    }
}
