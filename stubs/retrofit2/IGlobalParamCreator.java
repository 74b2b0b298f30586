/*
 * Stand-in for retrofit2.IGlobalParamCreator, an addition the project's maker made to their own
 * build of Retrofit (no registry serves it): the global-parameter callback with the three methods
 * that com.quanovex.devframework.httpclient.HttpGlobalParamCreator implements.
 */
package retrofit2;

import java.util.List;
import java.util.Map;

public interface IGlobalParamCreator {

    List<Map.Entry<String, String>> globalUrlParam(String url, String method, List<Map.Entry<String, String>> params);

    List<Map.Entry<String, String>> globalFieldParam(String url, String method, List<Map.Entry<String, String>> params);

    List<Map.Entry<String, String>> globalHeaderParam(String url, String method, List<Map.Entry<String, String>> params);
}
