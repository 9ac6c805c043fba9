package com.VelriTra.douxi.ui.home.model;

import static com.VelriTra.douxi.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.VelriTra.douxi.TestServer;
import com.VelriTra.douxi.core.home.api.CommentDetail;
import com.VelriTra.douxi.ui.home.event.CommentEvent;
import com.eightbitlab.rxbus.Bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A reply counts on the comment it answers and carries that comment's text. */
@RunWith(RobolectricTestRunner.class)
public class CommentViewModelTest {

    @Test
    public void replyCountsOnItsComment() throws Exception {
        TestServer.logIn("13800000002");
        List<CommentEvent> events = new CopyOnWriteArrayList<>();
        Bus.INSTANCE.observe(CommentEvent.class).subscribe(events::add);
        CommentViewModel vm = new CommentViewModel((Application) RuntimeEnvironment.getApplication());

        vm.commentPublish("dev-1", "10002", "What a scene", "7001", 1, 0);
        idleUntil(() -> events.size() == 1);
        CommentDetail first = vm.getComments().get(0);
        assertEquals(0, first.getCommentNum());

        vm.commentPublish("dev-1", "10002", "Agreed", "7001", 1, Integer.parseInt(first.getId()));
        idleUntil(() -> events.size() == 2);
        assertEquals("Agreed", vm.getComments().get(0).getContents());
        assertEquals("What a scene", vm.getComments().get(0).getReply().getContents());
        assertEquals(1, vm.getComments().get(1).getCommentNum());
    }
}
