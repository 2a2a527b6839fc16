/*
 * Opens a coupon web page in H5Activity and launches a WeChat mini program, all through one lazily
 * created instance. Both page openers start H5Activity with the same extras: the URL
 * AppConfig.h5BaseUrl plus "takeOutFood" under the key "money", and a fixed title.
 * launchMiniProgram passes through isInCooldown first, which tests and stamps one static
 * timestamp, so a repeat launch within 2000 ms is dropped without notice.
 */
package com.fenvavio.xiaotaoya.manager;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenvavio.xiaotaoya.api.AppConfig;
import com.fenvavio.xiaotaoya.ui.gift.H5Activity;

/**
 * 小程序启动管理器
 * 单例模式，负责启动微信小程序和打开优惠券页面
 */
public class MiniProgramLauncher {
    
    /**
     * Set on the first getInstance call; the second null test inside the class lock keeps two
     * racing threads from each creating one.
     */
    private static MiniProgramLauncher instance;
    
    // 防止重复点击的时间间隔（毫秒）
    private static final long COOLDOWN_MS = 2000;
    private static long lastLaunchTime = 0;
    
    public static MiniProgramLauncher getInstance() {
        if (instance == null) {
            synchronized (MiniProgramLauncher.class) {
                if (instance == null) {
                    instance = new MiniProgramLauncher();
                }
            }
        }
        return instance;
    }
    
    private MiniProgramLauncher() {}
    
    public void openFollowCouponPage(Activity activity) {
        activity.startActivity(new Intent(activity, H5Activity.class)
                .putExtra("money", AppConfig.h5BaseUrl + "takeOutFood")
                .putExtra("title","关注公众号领取大额优惠券"));
    }
    public void openCouponH5(Activity activity) {
        activity.startActivity(new Intent(activity, H5Activity.class)
                .putExtra("money", AppConfig.h5BaseUrl + "takeOutFood")
                .putExtra("title","关注公众号领取大额优惠券"));
    }

    /**
     * 启动微信小程序
     */
    public void launchMiniProgram(Activity activity, String path) {
        if (isInCooldown()) return;
        
        // A fresh IWXAPI is built from the activity on every launch that passes the cooldown.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始ID
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 判断是否在冷却期内
     */
    protected static boolean isInCooldown() {
        // Testing and stamping are one step: calls at 0, 1500 and 2100 ms give false, true, false,
        // since the refused call at 1500 leaves the stamp at 0.
        if (System.currentTimeMillis() - lastLaunchTime < COOLDOWN_MS) {
            return true;
        }
        lastLaunchTime = System.currentTimeMillis();
        return false;
    }
}
