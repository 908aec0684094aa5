/*
 * Unions two filter results: filter1's output in its own order, followed by filter2's items that
 * are not already present, judged by equals.
 */
package com.github.zenmenix.sso.nt.filter;

import com.github.zenmenix.sso.nt.entity.AppDTO;

import java.util.List;

public class OrFilter implements NetFilter {

    private NetFilter filter1;

    private NetFilter filter2;

    public OrFilter(NetFilter filter1, NetFilter filter2) {
        this.filter1 = filter1;
        this.filter2 = filter2;
    }

    @Override
    public List<AppDTO> filter(List<AppDTO> appDTOS) {
        // The list returned by filter1 is appended to and then returned, so it must accept
        // additions.
        List<AppDTO> appDTOList = filter1.filter(appDTOS);
        filter2.filter(appDTOS).forEach(appDTO -> {
            if (!appDTOList.contains(appDTO)) {
                appDTOList.add(appDTO);
            }
        });
        return appDTOList;
    }
}
