/*
 * Sends the stack trace of every uncaught exception to ErrorLogger. It then passes the exception
 * to the handler that was the default when this one was built, so the usual crash handling still
 * follows.
 */
package GartaRia.CBBHelpers;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {     
	   private Thread.UncaughtExceptionHandler defaultUEH;     

   public CustomExceptionHandler() {         
	   this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();     
	   }      
   @Override     
   public void uncaughtException(Thread t, Throwable e) {         
	   ErrorLogger.LogError("com.belmefen.app.global", e);
	   defaultUEH.uncaughtException(t, e);
	       
   }
}
