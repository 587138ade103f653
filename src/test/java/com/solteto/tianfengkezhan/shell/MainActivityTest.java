package com.solteto.tianfengkezhan.shell;

import com.solteto.tianfengkezhan.AppTestCase;
import com.solteto.tianfengkezhan.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTestCase {

    @Test
    public void loadsTopicTypesAtStart() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> MainActivity.topicList.size() > 1);
        assertEquals("全部", MainActivity.topicList.get(0).getFlmc());
        assertEquals(server.store.table("topicTypes").size() + 1, MainActivity.topicList.size());
    }
}
