import com.callatra.commons.net.Connection;
import com.callatra.commons.net.helper.PortHelper;

/**
 * Prints a free port, then GETs URL, or PUTs DATA to it, and prints the response body.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        System.out.println("Free port: " + PortHelper.getAvailablePort());
        // The first argument is required; with no arguments this throws
        // ArrayIndexOutOfBoundsException.
        Connection conn = new Connection().url(args[0]);
        // A second argument switches to PUT and sends it as the body.
        if (args.length > 1)
            conn.method(Connection.Method.PUT).data(args[1]);
        System.out.println(conn.execute().getBody());
    }
}
