package unnamed;

// Ready Marker - flags an actor as ready
public final class ReadyMarker {
    
    /**
     * This only sets ready, and nothing here ever clears it.
     */
    public static void markReady(Actor character) {
        character.ready = true;      
    }     
}
