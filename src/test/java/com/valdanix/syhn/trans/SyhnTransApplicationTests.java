/*
 * Boots the full Spring context against a local HTTP server that imitates the GPS API, with the
 * task scheduler and message queue mocked, and calls TransJob.doJob directly instead of waiting
 * for the schedule. The static fields are shared between the server handler and the tests: each
 * test sets the status and body to answer with, and the handler records the query string of the
 * last request. The job's cursor lives in Redis under TransJob.CCS_KEY, which is deleted before
 * each test, so a test has no cursor unless it puts one.
 */
package com.valdanix.syhn.trans;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;

import com.sun.net.httpserver.HttpServer;
import com.valdanix.das.bean.MsgThrower;
import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.simple.ISimpleMsgResolver;
import com.valdanix.util.redis.ICentralCacheService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.bean.override.mockito.MockReset;
import org.springframework.test.context.bean.override.mockito.MockitoBean;

@SpringBootTest
class SyhnTransApplicationTests {

    private static String query;
    private static int status;
    private static String body;

    /**
     * The scheduling call happens once, at context start; with the default reset after each test,
     * that call would be cleared and only the first test to run could verify it.
     */
    @MockitoBean(reset = MockReset.NONE)
    private TaskScheduler taskScheduler;
    @MockitoBean
    private MsgThrower msgThrower;
    @Autowired
    private ICentralCacheService ccs;
    @Autowired
    private TransJob job;

    @DynamicPropertySource
    static void syncApi(DynamicPropertyRegistry registry) throws IOException {
        // Port 0 lets the system pick a free port, and the server starts before the context so the
        // property below can carry its real port.
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/gps", exchange -> {
            query = exchange.getRequestURI().getQuery();
            // The bodies used here are ASCII, so their character count equals the byte count sent.
            exchange.sendResponseHeaders(status, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        api.start();
        // The value is a format template whose four placeholders take startTime, endTime, offset
        // and limit, for example startTime=100&endTime=now&offset=0&limit=1000.
        registry.add("sync.api", () -> "http://127.0.0.1:" + api.getAddress().getPort()
                + "/gps?startTime=%s&endTime=%s&offset=%s&limit=%s");
    }

    @BeforeEach
    void reset(@Autowired StringRedisTemplate redis) {
        redis.delete(TransJob.CCS_KEY);
        query = null;
        status = 200;
        body = "{\"data\":[]}";
    }

    @Test
    void contextSchedulesJobAndHooksAnswerAsWritten(@Autowired ISimpleMsgResolver resolver,
            @Autowired InboundMsgProcessor processor) {
        verify(taskScheduler).scheduleWithFixedDelay(any(), any(), eq(Duration.ofSeconds(3)));
        DeviceMsg msg = DeviceMsg.newMsgToCloud("999");
        // Both resolver hooks return null and the inbound hook returns false.
        assertThat(resolver.bufToMsg(null, null)).isNull();
        assertThat(resolver.msgToBuf(msg)).isNull();
        assertThat(processor.processInboundMsg(msg, true)).isFalse();
    }

    @Test
    void firstRunSeedsCursorWithoutCallingApi() {
        // Seconds, not milliseconds; the clock may tick one second before the job reads it, hence
        // the range up to now + 1.
        long now = System.currentTimeMillis() / 1000;
        job.doJob();
        assertThat(ccs.getObject(TransJob.CCS_KEY, Long.class)).isBetween(now, now + 1);
        // A null query shows the server was never called on the seeding run.
        assertThat(query).isNull();
    }

    @Test
    void runSendsEachGoodPointAndMovesCursor() {
        ccs.putObject(TransJob.CCS_KEY, 100L);
        // The middle point has no userId and no coordinates, so only two messages are expected and
        // the run does not stop at it.
        body = "{\"data\":[" + point(42, "07") + ",{\"point_time\":\"2026-01-02 03:04:09\"}," + point(7, "05") + "]}";
        long now = System.currentTimeMillis() / 1000;
        job.doJob();
        // endTime is the current time in seconds; the alternation allows for a clock tick.
        assertThat(query).matches("startTime=100&endTime=(" + now + "|" + (now + 1) + ")&offset=0&limit=1000");
        ArgumentCaptor<DeviceMsg> sent = ArgumentCaptor.forClass(DeviceMsg.class);
        verify(msgThrower, times(2)).sendToQueue(sent.capture());
        var msgs = sent.getAllValues();
        // The source is STAFF/syhn plus userId.id, and the target is 999.
        assertThat(msgs.get(0)).asString().startsWith("target [999] tag [STAFF_GPS] source [STAFF/syhn42] params");
        assertThat(msgs.get(1)).asString().startsWith("target [999] tag [STAFF_GPS] source [STAFF/syhn7] params");
        // worldSeconds holds the point time in epoch milliseconds; for longitude 120 and latitude
        // 30 the expected hemisphere letters are E and N.
        assertThat(msgs.get(0).getParams()).isEqualTo(Map.of("deviceCode", "syhn42", "worldSeconds", millis("07"),
                "lngLocation", "E", "lng", 120, "latLocation", "N", "lat", 30, "gpsSpeed", 5, "gpsDirection", 90,
                "gpsAltitude", 10));
        // The cursor becomes 03:04:07 in seconds. That is the latest good point, though it is
        // listed first; the later 03:04:09 of the skipped point is not used.
        assertThat(ccs.getObject(TransJob.CCS_KEY, Long.class)).isEqualTo(millis("07") / 1000);
    }

    @Test
    void emptyOrFailingAnswerKeepsCursor() {
        ccs.putObject(TransJob.CCS_KEY, 100L);
        job.doJob();
        assertThat(ccs.getObject(TransJob.CCS_KEY, Long.class)).isEqualTo(100L);
        status = 500;
        // A 500 answer makes RestTemplate throw, so doJob must handle that itself, since the test
        // carries on after the call.
        job.doJob();
        assertThat(ccs.getObject(TransJob.CCS_KEY, Long.class)).isEqualTo(100L);
        verifyNoInteractions(msgThrower);
    }

    private static String point(int id, String second) {
        return "{\"userId\":{\"id\":" + id + "},\"point_time\":\"2026-01-02 03:04:" + second
                + "\",\"longitude\":120,\"latitude\":30,\"speed\":5,\"direction\":90,\"height\":10}";
    }

    private static long millis(String second) {
        // Timestamp.valueOf reads the text in the JVM default time zone.
        return Timestamp.valueOf("2026-01-02 03:04:" + second).getTime();
    }
}
