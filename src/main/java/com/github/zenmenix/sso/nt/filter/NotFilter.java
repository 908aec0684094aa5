/*
 * Keeps the input items that the wrapped filter does not return, in input order. Membership is
 * checked with List.contains, so it relies on AppDTO equality.
 */
package com.github.zenmenix.sso.nt.filter;

import com.github.zenmenix.sso.nt.entity.AppDTO;

import java.util.List;
import java.util.stream.Collectors;

public class NotFilter implements NetFilter {

    private NetFilter filter;

    public NotFilter(NetFilter filter) {
        this.filter = filter;
    }

    @Override
    public List<AppDTO> filter(List<AppDTO> appDTOS) {
        List<AppDTO> appDTOList = filter.filter(appDTOS);
        return appDTOS.stream().filter(appDTO -> !appDTOList.contains(appDTO)).collect(Collectors.toList());
    }
}
