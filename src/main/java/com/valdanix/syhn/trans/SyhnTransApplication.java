/*
 * Boots the Spring context from this class with web type NONE, so no embedded web server starts,
 * passing command-line arguments through.
 */
package com.valdanix.syhn.trans;

import com.valdanix.common.VortexApplication;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;

/**
 * 项目启动类
 */
@VortexApplication
public class SyhnTransApplication {

    public static void main(String[] args) {
        new SpringApplicationBuilder(SyhnTransApplication.class).web(WebApplicationType.NONE).run(args);
    }
}
