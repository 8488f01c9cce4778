// Stand-in: an Aiolos A/B test's answer (see ABTest.java).
package com.jalnoren.aiolos.business.abtest;

public class ABTestResult {

    private final String value;

    public ABTestResult(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
