/*
 * Receives Aria's task callbacks for a DownloadActivity and passes each completed task on to its
 * taskComplete method. setListener must supply the activity before any event arrives, or the
 * forward call fails on a null target.
 */
package com.weltezo.junzi.qmd;

import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.core.scheduler.AptNormalTaskListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DownloadActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask>
{
  private DownloadActivity obj;
  private Map<String, Set<String>> keyMapping = new HashMap<>();

  public void onTaskComplete(DownloadTask task)
  {
    // keyMapping is never filled in this class, so the set is null and every completed task is
    // forwarded; a set would limit forwarding to the listed task keys.
    Set<String> keySet = this.keyMapping.get("taskComplete");
    if (keySet != null)
    {
      if (keySet.contains(task.getKey()))
        this.obj.taskComplete(task);
    }
    else
      this.obj.taskComplete(task);
  }

  public void setListener(Object listener)
  {
    this.obj = (DownloadActivity) listener;
  }
}
