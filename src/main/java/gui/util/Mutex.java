package gui.util;

public class  Mutex {

	static final boolean trace = false;
	boolean bWait;
	String name;

	public Mutex()
	{ bWait = false; name = "nameless"; }

	public Mutex(String nam)
	{ bWait = false; name = nam; }

    /**
     * When nobody is waiting, the signal is dropped. A later waitForSet blocks until the next set.
     */
    public synchronized void set()
	{
		if(!isWaiting()) // check if there is someone waiting
		{
			return;
		}
		notifyAll();
		bWait = false; // unset wait
    }

	public boolean isWaiting(){ return(bWait);}

    public synchronized void waitForSet()
	{
		bWait = true; // in wait is set

		try {
		 // An interrupt also returns from here, without a set having occurred.
		 wait();
		}  catch (InterruptedException e)
		{ e.printStackTrace(); }
    }

}
