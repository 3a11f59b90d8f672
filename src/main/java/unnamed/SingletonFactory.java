package unnamed;

/**
 * Class to generate singleton objects by type
 */
public class SingletonFactory {

    /**
     * Private constructor to ensure only way to create these objects is through factory method
     */
    private SingletonFactory() {
        // Do Nothing
    }

    /**
     * Object to hold singleton object
     */
    private static RequestHandler2 instance;

    /**
     * Method to get singleton instance based on given type
     *
     * @param serviceType Service type; only 0 is supported
     * @return Object of type RequestHandler2, or null for an unsupported type
     */
    public static RequestHandler2 getInstance(int serviceType) {
        RequestHandler2 requestHandler = null;
        // Only type 0 is served. Any other type returns null.
        switch (serviceType) {
            case 0:
                // Created on the first request and then shared by every later caller.
                if (instance == null) {
                    instance = new HttpRequestHandler();
                }
                requestHandler = instance;
                break;
        }
        return requestHandler;
    }
}
