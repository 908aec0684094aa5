/*
 * Reads app addresses from the shared SSOCON maps and refills them through AddrUtil.getReAddr
 * whenever a requested key is absent.
 */
package com.github.zenmenix.sso.service;

import com.github.zenmenix.sso.config.SSOFilterCNF;
import com.github.zenmenix.sso.cons.SSOCON;
import com.github.zenmenix.sso.entity.AppDO;
import com.github.zenmenix.sso.txutil.AddrUtil;

import java.util.List;

public class AddrOpt {
    private SSOFilterCNF ssoFilterCNF;

    public AddrOpt(SSOFilterCNF ssoFilterCNF) {
        this.ssoFilterCNF = ssoFilterCNF;
    }

    public AppDO getByApp(String name) {
        // If the key is still absent after the refill, the map lookup returns null.
        if (!SSOCON.ADDR_MAP.containsKey(name)) {
            AddrUtil.getReAddr(ssoFilterCNF);
        }
        return SSOCON.ADDR_MAP.get(name);
    }

    public List<AppDO> getByType(String type) {
        if (!SSOCON.ADDR_LS_MAP.containsKey(type)) {
            AddrUtil.getReAddr(ssoFilterCNF);
        }
        return SSOCON.ADDR_LS_MAP.get(type);
    }

    /**
     * Lists the type's addresses through getByType, so a refill can happen first, then lets
     * AddrUtil.getBalance pick one.
     */
    public AppDO getLBByType(String type) {
        return AddrUtil.getBalance(this.getByType(type));
    }
}
