/*
 * Fetches the registered-app list from the inner URL's /appAddrList endpoint. It decrypts each
 * app's register URL, using the app name as key, and stores the app in SSOCON maps by name and by
 * app type. getBalance picks a random entry from one such list.
 */
package com.github.zenmenix.sso.txutil;

import com.github.zenmenix.sso.config.SSOFilterCNF;
import com.github.zenmenix.sso.cons.SSOCON;
import com.github.zenmenix.sso.entity.AppDO;
import com.github.zenmenix.sso.util.GsonUtil;
import com.github.zenmenix.sso.util.HttpClientUtil;
import com.github.zenmenix.sso.util.SecretUtil;

import java.util.ArrayList;
import java.util.List;

public class AddrUtil {

    /**
     * 获取注册应用的地址信息
     */
    public static void getReAddr(SSOFilterCNF ssoFilterCNF) {

        //获取信息
        String re = HttpClientUtil.post(ssoFilterCNF.getInnerUrl() + "/appAddrList", null);
        // A null response leaves both maps unchanged.
        if (null != re) {
            //开始处理信息
            List appDOList = GsonUtil.toObj(re, List.class);
            appDOList.forEach(item -> {
                if (null != item) {
                    // The raw List yields untyped items, so each is turned back into JSON and
                    // parsed again to get a typed AppDO.
                    String app = GsonUtil.toJson(item);
                    AppDO appDO = GsonUtil.toObj(app, AppDO.class);
                    //地址解密之后再转换
                    String nm = appDO.getAppName();
                    String url = SecretUtil.decodeAES(appDO.getRegisterUrl(), nm);
                    appDO.setRegisterUrl(url);
                    //添加到好用地址MAP中
                    SSOCON.ADDR_MAP.put(nm, appDO);
                    //添加到对应类型好用地址集中
                    String type = appDO.getAppType();
                    // compute creates the type's list on first use; the contains check relies on
                    // AppDO's equals to skip entries already stored.
                    SSOCON.ADDR_LS_MAP.compute(type, (k, v) -> {
                        if (null == v) {
                            v = new ArrayList<>();
                        }
                        if (!v.contains(appDO)) {
                            //没有才加
                            v.add(appDO);
                        }
                        return v;
                    });
                }
            });
        }
    }

    /**
     * 请求负载均衡
     */
    public static AppDO getBalance(List<AppDO> addrl) {
        if (null != addrl && addrl.size() > 0) {
            // nextInt(size) gives an index from 0 to size-1, so with 3 addresses each of 0, 1, 2
            // is chosen.
            return addrl.get(SSOCON.RANDOM.nextInt(addrl.size()));
        }
        // A null or empty list gives null, which callers must handle.
        return null;
    }

}
