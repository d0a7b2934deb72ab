package java.lang;

/**
 * A thread that executes a Runnable.
 */
public class Thread implements Runnable {
	
	/**
	 * The number of currently-active threads
	 */
	private static int activeCount = 0;
	
	/**
	 * The maximum priority for a thread
	 */
	public static final int MAX_PRIORITY = 10;
	
	/**
	 * The minimum priority for a thread
	 */
	public static final int MIN_PRIORITY = 1;
	
	/**
	 * The normal priority for a thread
	 */
	public static final int NORM_PRIORITY = 5;
	
	/**
	 * The thread count.
	 */
	private static int createCount = 0;
	
	/**
	 * The maximum number of nanoseconds.
	 */
	private static final int NANOS_MAX = 999999;
	
	/**
	 * Indicates that the Thread is an invalid reference.
	 */
	private static final int NO_REF = 0;
	
	/**
	 * The identification of the native thread.
	 */
	private int threadRef = NO_REF;
	
	/**
	 * Indicates whether or not the thread has yet been started.
	 */
	private volatile boolean started = false;
	
	/**
	 * The thread's name.
	 */
	private String name = null;
	
	/**
	 * The thread priority.
	 */
	private int priority = NORM_PRIORITY;
	
	/**
	 * Whether we're a daemon thread or not.
	 */
	private boolean isDaemon = false;
	
	/**
	 * The thread group with which we're stored.
	 */
	private Object /* ThreadGroup */ threadGroup = null;
	
	/**
	 * The Runnable to be ran when started.
	 */
	private Runnable runnable = null;
	
	/**
	 * The Throwable which is stopping the Thread
	 */
	private Throwable stopThrowable = null;
	
	/**
	 * The context class loader.
	 */
	private Object /* ClassLoader */ contextClassLoader;
	
	/**
	 * Structure used for Thread local storage.
	 */
	private Object /* ThreadLocalMap */ localStorage;
	
	/**
	 * The access-control-context for this thread.
	 */
	private Object /* AccessControlContext */ accessControlContext;
	
	/**
	 * The synchronization lock.
	 */
	private Object lock = new Object();
	
	/**
	 * Create a Thread with no Runnable.
	 */
	public Thread() {
		this(null);
	}
	
	/*
	 * Constructor used for creating Threads when native threads already exist (i.e. for the initial Thread).
	 * 
	 * @param vmThreadRef
	 * @param vmName
	 * @param vmThreadGroup
	 * @param vmPriority
	 * @param vmIsDaemon
	 */
	private Thread(int vmThreadRef, String vmName, Object /* ThreadGroup */ vmThreadGroup, int vmPriority, boolean vmIsDaemon) {
		// This thread already runs natively, so it is marked started and its native reference is
		// taken as given.
		threadRef = vmThreadRef;
		started = true;
		// A null name gets a generated one; the first name ever generated is "main".
		name = vmName == null ? newName() : vmName;
		isDaemon = vmIsDaemon;
		priority = vmPriority;
		// The thread group is always null here, but the thread still counts toward activeCount.
		initialize(null, null);
	}
	
	/**
	 * Create a Thread with a Runnable.
	 * 
	 * @param runnable
	 */
	public Thread(Runnable runnable) {
		name = newName();
		this.runnable = runnable;
		// A new thread inherits the priority of the thread that constructs it.
		Thread currentThread = currentThread();
		initialize(null, currentThread);
		// This goes through setPriority, so the priority is range-checked and the native side is
		// updated.
		setPriority(currentThread.getPriority());
	}

	private void initialize(Object /* ThreadGroup */ vmThreadGroup, Thread currentThread) {
		threadGroup = vmThreadGroup;
		// This counts Thread objects as they are constructed, not as they start. Only cleanup()
		// decrements it, under the same class lock.
		synchronized (Thread.class) {
			++activeCount;
		}
	}

	/**
	 * Obtain and return the number of active Thread objects.
	 * 
	 * @return
	 */
	public static int activeCount() {
		return activeCount;
	}
	
	/**
	 * This method is invoked by the Thread when the Thread is destroyed
	 * on the Thread's context.
	 */
	private void cleanup() {
		synchronized (Thread.class) {
			--activeCount;
		}
		
		// In case the thread is still locked, we need to modify this
		// reference also.
		synchronized (lock) {
			// Clearing the reference under lock keeps it consistent with isAlive() and isDead(),
			// which read it under the same lock.
			threadRef = NO_REF;
		}
		
		// Notify baby-sitters of threads, notably Thread#join().
		synchronized (this) {
			// This wakes threads waiting in join(), which then re-check isDead().
			notifyAll();
		}
	}
	
	/**
	 * Return the Thread object representing the currently
	 * executing thread.
	 * 
	 * @return
	 */
	public static native Thread currentThread();
    
	/**
	 * Return this Thread's priority.
	 * 
	 * @return
	 */
	public final int getPriority() {
		return priority;
	}
	
    /**
     * Returns true if the current thread is alive.
     * 
     * @return true if the current thread is alive; false otherwise.
     */
	public final boolean isAlive() {
		synchronized (lock) {
			return this.isAliveImpl();
		}
	}
	
	/**
	 * Implementation responsible for causing a thread to check
	 * whether it is still alive or not.  It must be called within
	 * the synchronized block of the lock object.  This procedure
	 * will block the current thread until the check, if cross-thread,
	 * is satisfied.
	 * 
	 * @return		true if the Thread is still alive.
	 */
	private native boolean isAliveImpl();
	
	/**
	 * Return true if the current Thread is dead.
	 * 
	 * @return
	 */
	private boolean isDead() {
		// Assumes outer synchronization.
		synchronized (lock) {
			// A thread is dead only once it was started, the native side reports it not alive, and
			// cleanup() has cleared threadRef.
			return started && !isAliveImpl() && threadRef == NO_REF;
		}
	}
    
	/**
	 * Block until the current thread is dead.
	 * 
	 * @throws InterruptedException
	 */
    public final synchronized void join() throws InterruptedException {
    	// Joining a thread that was never started returns at once.
    	if (started) {
    		// The loop re-checks after every wake-up. Only cleanup() clearing threadRef ends the
    		// wait.
    		while (!isDead()) {
    			// Wait indefinitely.
    			wait(0);
    		}
    	}
    }
    
    /**
     * Obtain a new thread name.
     * 
     * @return
     */
    private static synchronized String newName() {
    	// The first name is "main" and it bumps the counter, so later names run Thread-1, Thread-2
    	// and so on.
    	if (createCount == 0) {
    		++createCount;
    		return "main";
    	} else {
    		return new StringBuffer("Thread-").append(createCount++).toString();
    	}
    }
    
    /**
     * Run the current Runnable if it exists.
     */
	public void run() {
		if (runnable != null)
			runnable.run();
	}
	
	/**
	 * Set the priority of the current thread.
	 * 
	 * @param priority
	 */
	public final void setPriority(int priority) {
		// The range is inclusive: 1 to 10 are accepted, while 0 or 11 throws.
		if (MIN_PRIORITY <= priority && priority <= MAX_PRIORITY) {
			// The field is updated before the native call, both under and outside the lock.
			this.priority = priority;
			synchronized (lock) {
				setPriorityImpl(priority);
			}
		} else {
			throw new IllegalArgumentException(); // Invalid Thread priority
		}
	}
	
	private native void setPriorityImpl(int priority);
	
    /**
     * Sleep the current thread for the specified number of milliseconds.
     * 
     * @param milliseconds
     * @throws InterruptedException
     */
	public static void sleep(long milliseconds) throws InterruptedException {
		// This sleeps with a zero nanosecond part.
		sleep(milliseconds, 0);
	}
	
	/**
	 * Sleep the current thread for the specified number of milliseconds
	 * and nanoseconds.
	 * 
	 * @param milliseconds
	 * @param nanos
	 * @throws InterruptedException
	 */
	static native void sleep(long milliseconds, int nanos) throws InterruptedException;
	
	/**
	 * Start running the current thread.
	 */
	public synchronized void start() {
		// The native start runs while holding both this thread's monitor and lock.
		synchronized (lock) {
			this.startImpl();
			started = true;
		}
	}
	
	private native void startImpl();
    
	/**
	 * Return a String representation of the current thread.
	 * <p>
	 * The standard representation of a thread is displayed as, e.g.:
	 * <p>
	 * <code>"Thread[Thread-42,5]"</code>
	 * 
	 * @return
	 */
	public String toString() {
		// For example, a thread named Thread-3 with priority 5 gives "Thread[Thread-3,5]".
		return new StringBuffer("Thread[").append(name).append(",").append(getPriority()).append("]").toString();
	}
	
	/**
	 * Yield to any other executing threads.  Control checks to see if
	 * there is time that can be given to another thread.  If not, the
	 * calling thread continues execution.
	 */
	public static native void yield();
    
}
