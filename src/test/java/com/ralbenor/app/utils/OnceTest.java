package com.ralbenor.app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OnceTest {

    @Test
    public void aKeyRunsOncePerHostAndEachKeyAndHostCountsOnItsOwn() {
        Object tab = new Object();
        int[] runs = new int[3];

        Once.host(tab).run("getBanner", () -> runs[0]++);
        Once.host(tab).run("getBanner", () -> runs[0]++);
        Once.host(tab).run("check", () -> runs[1]++);
        Once.host(new Object()).run("getBanner", () -> runs[2]++);

        assertEquals(1, runs[0]);
        assertEquals(1, runs[1]);
        assertEquals(1, runs[2]);
    }
}
