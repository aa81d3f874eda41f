package com.valdanix.util.redis;

import com.alibaba.fastjson.JSON;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's central cache: values are kept in Redis as JSON.
 */
@Component
public class RedisCentralCacheService implements ICentralCacheService {

    @Autowired
    private StringRedisTemplate redis;

    @Override
    public <T> T getObject(String key, Class<T> clazz) {
        return JSON.parseObject(redis.opsForValue().get(key), clazz);
    }

    @Override
    public void putObject(String key, Object value) {
        redis.opsForValue().set(key, JSON.toJSONString(value));
    }
}
