/*
 * Contract for narrowing a list of AppDTO entries down to the ones kept.
 */
package com.github.zenmenix.sso.nt.filter;

import com.github.zenmenix.sso.nt.entity.AppDTO;

import java.util.List;

public interface NetFilter {

    List<AppDTO> filter (List<AppDTO> appDTOs);

}
