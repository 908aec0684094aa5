/*
 * Checks how AndFilter, OrFilter and NotFilter combine two NetFilter lambdas over apps a, b and c.
 * One lambda drops a, and the other keeps ports below three.
 */
package com.github.zenmenix.sso.nt.filter;

import com.github.zenmenix.sso.nt.entity.AppDTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class NetFilterTest {

    @Test
    void andOrNotCombineTheCallersFilters() {
        AppDTO a = AppDTO.create().setHostName("a").setPort(1);
        AppDTO b = AppDTO.create().setHostName("b").setPort(2);
        AppDTO c = AppDTO.create().setHostName("c").setPort(3);
        List<AppDTO> all = Arrays.asList(a, b, c);
        NetFilter notA = apps -> apps.stream().filter(app -> app != a).collect(Collectors.toList());
        NetFilter belowThree = apps -> apps.stream().filter(app -> app.getPort() < 3).collect(Collectors.toList());

        // And applies both filters: notA leaves b and c, and belowThree then keeps only b (port
        // 2).
        assertEquals(Collections.singletonList(b), new AndFilter(notA, belowThree).filter(all));
        // Or gives notA's result b, c, then adds what belowThree finds that is not already there,
        // which is a. b is not repeated, and assertEquals compares order.
        assertEquals(Arrays.asList(b, c, a), new OrFilter(notA, belowThree).filter(all));
        // Not keeps only what notA removed, here a.
        assertEquals(Collections.singletonList(a), new NotFilter(notA).filter(all));
    }

}
