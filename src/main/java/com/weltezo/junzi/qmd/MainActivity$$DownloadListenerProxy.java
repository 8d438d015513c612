/*
 * Receives Aria's start, running and completion callbacks for a MainActivity and forwards each to
 * the matching method. keyMapping is never filled in this class, so each lookup returns null and
 * every task's events are forwarded. setListener must be called first, since every forward uses
 * the stored activity.
 */
package com.weltezo.junzi.qmd;

import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.core.scheduler.AptNormalTaskListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MainActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask>
{
  private MainActivity obj;
  private Map<String, Set<String>> keyMapping = new HashMap<>();

  public void onTaskComplete(DownloadTask task)
  {
    // A non-null key set would restrict forwarding to tasks whose keys it holds; otherwise all
    // tasks pass.
    Set<String> keySet = this.keyMapping.get("taskComplete");
    if (keySet != null)
    {
      if (keySet.contains(task.getKey()))
        this.obj.taskComplete(task);
    }
    else
      this.obj.taskComplete(task);
  }

  public void onTaskRunning(DownloadTask task)
  {
    Set<String> keySet = this.keyMapping.get("running");
    if (keySet != null)
    {
      if (keySet.contains(task.getKey()))
        this.obj.running(task);
    }
    else
      this.obj.running(task);
  }

  public void onTaskStart(DownloadTask task)
  {
    Set<String> keySet = this.keyMapping.get("taskStart");
    if (keySet != null)
    {
      if (keySet.contains(task.getKey()))
        this.obj.taskStart(task);
    }
    else
      this.obj.taskStart(task);
  }

  public void setListener(Object listener)
  {
    // The cast requires the registered object to be a MainActivity.
    this.obj = (MainActivity) listener;
  }
}
