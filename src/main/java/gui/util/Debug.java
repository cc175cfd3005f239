/*
 * Static debug helpers: constructor tracing, turned off by a final flag, and assertions that throw
 * an Error when the condition is false; only the one-argument form dumps the stack first.
 */
package gui.util;

/**
Flags for debugging. Includes an assertion mechanism.
*/

public class Debug
{ 
private final static boolean debugConstructor = false;

public static void messageConstructor(String msg,Object o)
{	if (!debugConstructor) return;
	System.out.println(msg+": "+o.getClass().getName());
}

/**
 * Final constant, so turning assertions off needs recompiling.
 */
private final static boolean debugAssertion = true;

public static void myassert(boolean b)
{ 
	if( !debugAssertion || b ) return;
	Thread.currentThread().dumpStack();
	throw new Error("\n*** Assertion failed");
}
public static void myassert(boolean b, String message)
{ 
	if( !debugAssertion || b ) return;
	throw new Error("\n*** Assertion failed"+":" + message);
}

}
