/*
 * Starts the game under EMidlet: it reads the saved "lastlevel" setting into lastLevel, then
 * creates a LevelScreen with two key codes and installs it. Pause and resume stop and restart its
 * motion.
 */
package color;

import com.jarbull.efw.manager.EMidlet;

public class MidletColorMen extends EMidlet {
    private LevelScreen canvas;
    int lastLevel=1;
    
    public void start()  
    {
    	
        String aux = getSettings().a("lastlevel");
        
        // A missing or non-numeric setting makes parseInt throw; the exception is swallowed, so
        // lastLevel keeps 1.
        try {
             lastLevel = Integer.parseInt(aux);
        } catch (Exception e) {
        }
        
        
    	canvas = new LevelScreen();
    	canvas.setKeyOne(67);
    	canvas.setKeyTwo(65);
        setUserCanvas(canvas);
    }
    
  
    public void pause()  
    {
        canvas.stopMoving();
    }
    
    public void resume()  
    {
      canvas.startMoving();
    }

     public void destroy()  
    {
    }
}
