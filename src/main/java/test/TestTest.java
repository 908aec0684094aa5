/*
 * Manual experiments, each a nested class with its own main: a form POST to a local hasLogin
 * endpoint, building and printing a user DTO, reading both ends of the queue cache, splitting a
 * URL into scheme and host, and printing random numbers.
 */
package test;

import com.github.zenmenix.sso.entity.SSOPUserDTO;
import com.github.zenmenix.sso.nt.constants.CacheConstants;
import com.github.zenmenix.sso.nt.util.DebugUtil;
import com.github.zenmenix.sso.util.HttpClientUtil;
import com.github.zenmenix.sso.util.PostParam;

import java.util.Random;

public class TestTest {

    static class HttpTest {
        public static void main(String[] args) {
            PostParam postParam = new PostParam();
            postParam.add("url", "myurl");
            // re is null if the call fails or the status is not 200.
            String re = HttpClientUtil.post("http://127.0.0.1:8889/service/hasLogin", postParam);
            DebugUtil.debug("hasLogin", re);
        }
    }

    static class SSOPUserTest {

        public static void main(String[] args){
            SSOPUserDTO ssopUserDTO = SSOPUserDTO.create().setId("123").setUser("456", "123");
            DebugUtil.debug("ssopUser", ssopUserDTO);
            DebugUtil.debug("id", ssopUserDTO.getId());
            DebugUtil.debug("user", ssopUserDTO.getUser());
        }

    }

    static class DequeTest {

        public static void main(String[] args){
            CacheConstants.QUEUE_CACHE.offer("1");
            CacheConstants.QUEUE_CACHE.offer("2");
            CacheConstants.QUEUE_CACHE.offer("3");
            CacheConstants.QUEUE_CACHE.offer("4");
            // After offering 1 to 4, this prints 1 and the next line prints 4, leaving 2 and 3.
            System.out.println(CacheConstants.QUEUE_CACHE.pollFirst());
            System.out.println(CacheConstants.QUEUE_CACHE.pollLast());
        }

    }

    static class UrlTest {

        public static void main(String[] args){

            String str = "http://www.com.test/ant";
            String scheme = str.substring(0,str.indexOf("://")+3);
            String str1 = str.replace(scheme,"");
            String host = str1.substring(0,str1.indexOf("/"));
            System.out.println("scheme "+scheme);
            System.out.println("host "+host);
            System.out.println("all "+scheme+host);
        }

    }

    static class RandomTest {

        public static void main(String[] args) {
            Random random = new Random();
            // Counts from 20 down to 0 inclusive, so it prints 21 values, each 0, 1 or 2.
            for (int i = 20; i >= 0; i--) {
                System.out.println(random.nextInt(3));
            }
        }

    }

}
