/*
 * Prints each given string as one line on standard output.
 */
package unnamed;

public class ConsoleLogger {
    public void print(String s) {
       System.out.println(s);
    }

    ConsoleLogger() {}
}
