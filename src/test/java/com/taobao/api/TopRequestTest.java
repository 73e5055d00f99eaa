/*
 * Checks three Ailabs TOP requests the same way: each reports its API method name, carries the one
 * field it was given plus a custom text param, passes check() and names a TaobaoResponse subclass
 * as its response. A second test shows that check() refuses an empty dsn.
 */
package com.taobao.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taobao.api.request.AlibabaAilabsTvsDeviceUnregisterRequest;
import com.taobao.api.request.AlibabaAilabsTvsGenietokenGetRequest;
import com.taobao.api.request.AlibabaAilabsUserSpeechGuideRequest;
import java.util.Map;
import org.junit.Test;

public class TopRequestTest {

    @Test
    public void requestsCarryFieldAndCustomParam() throws ApiRuleException {
        AlibabaAilabsTvsGenietokenGetRequest token = new AlibabaAilabsTvsGenietokenGetRequest();
        token.setDsn("SN001");
        AlibabaAilabsUserSpeechGuideRequest guide = new AlibabaAilabsUserSpeechGuideRequest();
        guide.setQuery("weather");
        AlibabaAilabsTvsDeviceUnregisterRequest unregister = new AlibabaAilabsTvsDeviceUnregisterRequest();
        unregister.setDsn("SN002");

        BaseTaobaoRequest<?>[] requests = {token, guide, unregister};
        String[][] expected = {
                {"alibaba.ailabs.tvs.genietoken.get", "dsn", "SN001"},
                {"alibaba.ailabs.user.speech.guide", "query", "weather"},
                {"alibaba.ailabs.tvs.device.unregister", "dsn", "SN002"}};
        for (int i = 0; i < requests.length; i++) {
            // The custom param is added before check(), so check() must accept an extra text
            // param.
            requests[i].putOtherTextParam("trace_id", "t" + i);
            requests[i].check();
            assertEquals(expected[i][0], requests[i].getApiMethodName());
            Map<String, String> params = requests[i].getTextParams();
            assertEquals(expected[i][2], params.get(expected[i][1]));
            assertEquals("t" + i, params.get("trace_id"));
            // Two params means only the set field and trace_id: building the request adds no other
            // text params.
            assertEquals(2, params.size());
            assertTrue(TaobaoResponse.class.isAssignableFrom(requests[i].getResponseClass()));
        }
    }

    @Test
    public void emptyDsnFailsCheck() {
        AlibabaAilabsTvsGenietokenGetRequest token = new AlibabaAilabsTvsGenietokenGetRequest();
        // An empty string, not null, must still fail, and the error message must name the field.
        token.setDsn("");
        try {
            token.check();
            fail("check() accepted an empty dsn");
        } catch (ApiRuleException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("dsn"));
        }
    }
}
