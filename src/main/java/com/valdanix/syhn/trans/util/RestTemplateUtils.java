/*
 * Fetches a URL with one shared RestTemplate and parses the response body as a fastjson object.
 */
package com.valdanix.syhn.trans.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.springframework.web.client.RestTemplate;

/**
 * HTTP calls of the sync job.
 */
public class RestTemplateUtils {

    private static final RestTemplate restTemplate = new RestTemplate();

    public static JSONObject get(String url) {
        // RestTemplate's default error handler throws on 4xx and 5xx statuses, so callers get an
        // exception rather than a parsed body.
        return JSON.parseObject(restTemplate.getForObject(url, String.class));
    }
}
