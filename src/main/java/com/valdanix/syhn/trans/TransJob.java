/*
 * A cached epoch-second cursor drives the job: each scheduled run requests points from the cursor
 * to now, turns each valid point into a staff GPS device message, and then moves the cursor to the
 * newest point time. The very first run only seeds the cursor with the current time. Work is split
 * so that sync builds the URL and sends messages while getData parses the response and reports the
 * newest time.
 */
package com.valdanix.syhn.trans;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.common.protocol.BusinessDataEnum;
import com.valdanix.das.bean.MsgThrower;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.syhn.trans.util.RestTemplateUtils;
import com.valdanix.util.redis.ICentralCacheService;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Periodically pulls staff GPS points from the sync API and forwards them to the queue.
 */
@Component
public class TransJob {

    private static final Logger log = LoggerFactory.getLogger(TransJob.class);

    @Autowired
    private MsgThrower msgThrower;
    /**
     * Passed as the fourth format argument with a fixed offset of 0, so each run makes one
     * request.
     */
    private static final int PAGE_SIZE = 1000;

    @Autowired
    private ICentralCacheService ccs;
    /**
     * A String.format pattern that takes start seconds, end seconds, offset and page size, in that
     * order.
     */
    @Value("${sync.api}")
    private String urlFormat;

    private static DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");


    /**
     * Holds the epoch seconds of the newest point already forwarded, or the time of the first run.
     */
    public final static String CCS_KEY = "syhn:staff:sync:time";


    /**
     * With fixedDelay, the three seconds count from the end of one run, so runs do not overlap.
     */
    @Scheduled(initialDelay = 1000, fixedDelay = 3000)
    public void doJob() {
        log.info("sync job start");
        // Catching here lets the schedule continue; a run that throws before the final put leaves
        // the cursor unchanged, so the next run covers the same window again.
        try {
            sync();
        } catch (Exception e) {
            log.error("sync job faied:" + e.getMessage(), e);
        }
        log.info("sync job end");
    }


    private void sync() {
        Long startTime = ccs.getObject(CCS_KEY, Long.class);
        // Seeding with now means points older than the first run are never fetched.
        if (startTime == null) {
           ccs.putObject(CCS_KEY,System.currentTimeMillis()/1000);
           return;
        }
        Long endTime = System.currentTimeMillis()/1000;
        // For example, a cursor of 1700000000 and a current time of 1700000060 give the arguments
        // (1700000000, 1700000060, 0, 1000).
        String url = String.format(urlFormat, startTime, endTime, 0, PAGE_SIZE);
        log.info("url [{}]",url);
        Long start = System.currentTimeMillis();
        JSONObject jo = RestTemplateUtils.get(url);
        log.info("call cost {}",System.currentTimeMillis() - start);
        List<Map<String, Object>> lists = Lists.newArrayList();
        // Fills lists and returns the newest point time in seconds, or 0 when no point parsed.
        Long time = getData(jo, lists);
        log.info("data size:{}",lists.size());
        for (Map<String, Object> data : lists) {
            DeviceMsg deviceMsg = DeviceMsg.newMsgToCloud("999");
            deviceMsg.setSourceDevice("STAFF",String.valueOf(data.get("deviceCode")));
            deviceMsg.setParams(data);
            deviceMsg.setTag(BusinessDataEnum.STAFF_GPS);
            msgThrower.sendToQueue(deviceMsg);
        }
        // With no parsed points, time is 0 and the cursor stays, so the next run starts from the
        // same time.
        if(time>0l){
            ccs.putObject(CCS_KEY,time);
        }
    }


    private Long getData(JSONObject jsonObject, List<Map<String, Object>> lists) {
        // If the data field is missing, fastjson returns null here, so size() throws and doJob
        // logs the failure.
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        long time = 0l;
        for (int i = 0; i < jsonArray.size(); i++) {
            // A malformed point is logged and skipped, and its time does not count toward the
            // cursor.
            try {
            JSONObject jo = jsonArray.getJSONObject(i);
            JSONObject user = jo.getJSONObject("userId");
            Map<String, Object> data = Maps.newHashMap();
            data.put("deviceCode","syhn"+ user.getString("id"));
            String timeStr = jo.getString("point_time");
            DateTime dateTime = DateTime.parse(timeStr, format);
            // worldSeconds holds epoch milliseconds; for example, 1700000000123 ms gives a
            // cursor of 1700000000 s.
            long worldMillis = dateTime.getMillis();
            time = Math.max(worldMillis/1000l,time);

            data.put("worldSeconds",worldMillis);
            // The hemispheres are fixed at east and north, and the coordinate values are copied as
            // received.
            data.put("lngLocation","E");
            data.put("lng",jo.get("longitude"));
            data.put("latLocation","N");
            data.put("lat",jo.get("latitude"));
            data.put("gpsSpeed",jo.get("speed"));
            data.put("gpsDirection",jo.get("direction"));
            data.put("gpsAltitude",jo.get("height"));
            log.info("data [{}]", JSON.toJSONString(data));

            lists.add(data);

            }catch(Exception e){
                log.error(e.getMessage(),e);

            }
        }

        return time;
    }

}
