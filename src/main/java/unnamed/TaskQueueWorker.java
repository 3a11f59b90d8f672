package unnamed;

final class TaskQueueWorker
    implements Runnable
{

    TaskQueueWorker(TaskWorker taskworker)
    {
        queue = taskworker;
    }

    @Override
    public void run()
    {
        while(true)
        {
            Runnable runnable = null;
            synchronized(queue.taskQueue)
            {
                if(queue.taskQueue.size() == 0)
                    try
                    {
                        queue.taskQueue.wait();
                    }
                    catch(InterruptedException interruptedexception) { }
                if(queue.taskQueue.size() > 0)
                    runnable = (Runnable)queue.taskQueue.remove(0);
            }
            if(runnable != null)
                runnable.run();
        }
    }

    final TaskWorker queue;
}
