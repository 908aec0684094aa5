/*
 * Chains two filters: filter2 runs on the input first, then filter1 runs on its result, so only
 * items that both keep survive.
 */
package com.github.zenmenix.sso.nt.filter;

import com.github.zenmenix.sso.nt.entity.AppDTO;

import java.util.List;

public class AndFilter implements NetFilter {

    private NetFilter filter1;

    private NetFilter filter2;

    public AndFilter(NetFilter filter1, NetFilter filter2) {
        this.filter1 = filter1;
        this.filter2 = filter2;
    }

    @Override
    public List<AppDTO> filter(List<AppDTO> appDTOS) {
        return filter1.filter(filter2.filter(appDTOS));
    }
}
