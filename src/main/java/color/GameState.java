/*
 * Holds four static counters; constructing one sets timeLeft to 1000, whatever maxTime is.
 */
package color;

public final class GameState {
    
    public static int timeLeft, 
			  moveCount,
			  lifeCount, 
			  levelScore; 
    
    public GameState (int maxTime) {
       timeLeft=1000 ;   
    }
}
