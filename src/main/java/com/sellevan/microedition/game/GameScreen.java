/*
 * Runs a fixed-rate game loop on its own thread for a full-screen canvas, giving the current
 * GameView each frame's elapsed time and key bits, and repainting when that view asks. Key
 * callbacks fold presses into bitmasks under keyLock, and run() drains them once per tick. paint()
 * and the tick share renderLock, so a frame is never drawn mid-update. Views come from the
 * GameEntry created in the constructor, which supplies the next view whenever the current one
 * raises its finished flag. showNotify and hideNotify toggle bit 1 of state, which run() waits on,
 * and they track paused time so game time stands still while hidden.
 */
package com.sellevan.microedition.game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements Runnable {
   /**
    * Bit 1 means the screen has focus; run() blocks while it is clear.
    */
   protected int state;
   public MIDlet midlet;
   private GameEntry entry;
   /**
    * Total milliseconds spent without focus, subtracted by getGameTime.
    */
   private int pausedTime;
   private int gameTime;
   /**
    * Wall-clock time when focus was lost, or 0 when not paused.
    */
   private long pauseStart;
   private long startTime;
   private int fps;
   private int frameInterval;
   /**
    * Negative means a repaint is requested on every tick that needs one; otherwise repaints are
    * throttled to renderInterval.
    */
   private int renderFps;
   private int renderInterval;
   /**
    * Set to 1 while a throttled repaint waits for renderInterval to pass.
    */
   private byte repaintPending;
   private int keyState;
   private int prevKeyState;
   /**
    * Keys pressed since the last tick, kept even if released before it, so a short tap still
    * reaches the view once.
    */
   private int pendingKeys;
   private Object stateLock;
   /**
    * Nonzero code from the entry's init; makes the first updateScene report it and exit.
    */
   private int initError;
   protected GameView scene;
   /**
    * run() loops only while this still refers to its own thread, so clearing it ends the loop.
    */
   private static volatile Thread gameThread;
   private Object keyLock;
   private Object focusLock;
   private Image offscreen;
   private int lastPaintTime;
   private Object renderLock;
   public static int frameCount = 0;
   private int runCount = 0;

   public int getFps() {
      return this.fps;
   }

   /**
    * Clamps to 1..60 before dividing, so setFps(100) gives 60 and a 16 ms interval, and setFps(0)
    * gives 1 and 1000 ms; the render rate is then re-clamped to the new fps.
    */
   public void setFps(int fps) {
      if (fps > 60) {
         fps = 60;
      } else if (fps < 1) {
         fps = 1;
      }

      this.frameInterval = 1000 / fps;
      this.fps = fps;
      this.setRenderFps(this.renderFps);
   }

   public void setRenderFps(int renderFps) {
      // The render rate can never exceed the tick rate; a negative value passes through unchanged
      // and leaves renderInterval as it was.
      this.renderFps = renderFps <= this.fps ? renderFps : this.fps;
      if (this.renderFps > 0) {
         this.renderInterval = 1000 / this.renderFps;
      }

   }

   /**
    * Maps a raw key code to a game action, falling back to 0 when the platform throws for the
    * code.
    */
   private int translateKey(int keyCode) {
      int action;
      try {
         action = this.getGameAction(keyCode);
      } catch (Exception e) {
         action = 0;
      }

      // The soft keys must not be treated as FIRE
      if (action == FIRE) {
         switch(keyCode) {
         case -7:
         case -6:
            // Since action equals FIRE here, this clears it to 0, so no game-action bit is set for
            // these codes.
            action = action & ~FIRE;
            break;
         default:
            break;
         }
      }

      return action;
   }

   /**
    * Sets one bit for the game action and, separately, one for the raw key code, so a key that
    * both maps to an action and is a digit sets two bits.
    */
   protected void keyPressed(int keyCode) {
      synchronized(this.keyLock) {
         super.keyPressed(keyCode);
         int action = this.translateKey(keyCode);
         switch(action) {
         case UP:
            this.keyState |= 1;
            break;
         case LEFT:
            this.keyState |= 4;
            break;
         case RIGHT:
            this.keyState |= 8;
            break;
         case DOWN:
            this.keyState |= 2;
            break;
         case FIRE:
            this.keyState |= 16;
            break;
         case GAME_A:
            this.keyState |= 32;
            break;
         case GAME_B:
            this.keyState |= 64;
            break;
         case GAME_C:
            this.keyState |= 128;
            break;
         case GAME_D:
            this.keyState |= 256;
         }

         switch(keyCode) {
         case KEY_POUND:
            this.keyState |= 524288;
            break;
         case KEY_STAR:
            this.keyState |= 1048576;
            break;
         case KEY_NUM0:
            this.keyState |= 512;
            break;
         case KEY_NUM1:
            this.keyState |= 1024;
            break;
         case KEY_NUM2:
            this.keyState |= 2048;
            break;
         case KEY_NUM3:
            this.keyState |= 4096;
            break;
         case KEY_NUM4:
            this.keyState |= 8192;
            break;
         case KEY_NUM5:
            this.keyState |= 16384;
            break;
         case KEY_NUM6:
            this.keyState |= 32768;
            break;
         case KEY_NUM7:
            this.keyState |= 65536;
            break;
         case KEY_NUM8:
            this.keyState |= 131072;
            break;
         case KEY_NUM9:
            this.keyState |= 262144;
         }

         switch(keyCode) {
         case -254:
            this.keyState |= 2097152;
            break;
         case -253:
            this.keyState |= 4194304;
            break;
         case -252:
            this.keyState |= 8388608;
            break;
         case -251:
            this.keyState |= 16777216;
         }

         switch(keyCode) {
         case -22:
            this.keyState |= 268435456;
            break;
         case -21:
            this.keyState |= 134217728;
            break;
         case -20:
            this.keyState |= 536870912;
         }

         switch(keyCode) {
         case -250:
            this.keyState |= 33554432;
            break;
         case -249:
            this.keyState |= 67108864;
         }

         // Copies everything currently held, not just this key, into the set consumed by the next
         // tick.
         this.pendingKeys |= this.keyState;
      }

   }

   /**
    * Clears with the complement of the bits keyPressed sets; for example, -17 is ~16 for FIRE.
    * pendingKeys is left alone, so a press between ticks is still delivered.
    */
   protected void keyReleased(int keyCode) {
      synchronized(this.keyLock) {
         super.keyReleased(keyCode);
         int action = this.translateKey(keyCode);
         switch(action) {
         case UP:
            this.keyState &= -2;
            break;
         case LEFT:
            this.keyState &= -5;
            break;
         case RIGHT:
            this.keyState &= -9;
            break;
         case DOWN:
            this.keyState &= -3;
            break;
         case FIRE:
            this.keyState &= -17;
            break;
         case GAME_A:
            this.keyState &= -33;
            break;
         case GAME_B:
            this.keyState &= -65;
            break;
         case GAME_C:
            this.keyState &= -129;
            break;
         case GAME_D:
            this.keyState &= -257;
         }

         switch(keyCode) {
         case KEY_POUND:
            this.keyState &= -524289;
            break;
         case KEY_STAR:
            this.keyState &= -1048577;
            break;
         case KEY_NUM0:
            this.keyState &= -513;
            break;
         case KEY_NUM1:
            this.keyState &= -1025;
            break;
         case KEY_NUM2:
            this.keyState &= -2049;
            break;
         case KEY_NUM3:
            this.keyState &= -4097;
            break;
         case KEY_NUM4:
            this.keyState &= -8193;
            break;
         case KEY_NUM5:
            this.keyState &= -16385;
            break;
         case KEY_NUM6:
            this.keyState &= -32769;
            break;
         case KEY_NUM7:
            this.keyState &= -65537;
            break;
         case KEY_NUM8:
            this.keyState &= -131073;
            break;
         case KEY_NUM9:
            this.keyState &= -262145;
         }

         switch(keyCode) {
         case -254:
            this.keyState &= -2097153;
            break;
         case -253:
            this.keyState &= -4194305;
            break;
         case -252:
            this.keyState &= -8388609;
            break;
         case -251:
            this.keyState &= -16777217;
         }

         switch(keyCode) {
         case -22:
            this.keyState &= -268435457;
            break;
         case -21:
            this.keyState &= -134217729;
            break;
         case -20:
            this.keyState &= -536870913;
         }

         switch(keyCode) {
         case -250:
            this.keyState &= -33554433;
            break;
         case -249:
            this.keyState &= -67108865;
         }

      }
   }

   /**
    * Passing false to GameCanvas keeps key events flowing to keyPressed and keyReleased. The loop
    * thread starts last, after the entry, timing and screen size are ready.
    */
   public GameScreen(MIDlet midlet) {
      super(false);
      System.out.println("Screen Start");
      this.state = 0;
      this.fps = 5;
      this.frameInterval = 1000 / this.fps;
      this.renderFps = -1;
      this.renderInterval = -1;
      this.repaintPending = 0;
      this.stateLock = new Object();
      this.initError = 0;
      this.keyLock = new Object();
      this.focusLock = new Object();
      this.renderLock = new Object();
      this.setFullScreenMode(true);
      this.midlet = midlet;

      try {
         this.resetInput();
         // The game entry point is loaded by its class name
         this.entry = (GameEntry)Class.forName("Game").newInstance();
      } catch (Exception e) {
         System.out.println("@@ C:\\projects\\LostPlanet\\.genersys\\src\\com\\sellevan\\microedition\\game\\Screen.java(357): unable to instanciate the game entry point: Game");
         midlet.exit();
      }

      this.gameTime = 0;
      this.pausedTime = 0;
      this.pauseStart = 0L;
      this.startTime = System.currentTimeMillis();
      // Screen size lives in GameView statics and is set only when still unset.
      if (GameView.screenWidth == -1 || GameView.screenHeight == -1) {
         GameView.setScreenSize(this.getWidth(), this.getHeight());
      }

      // An init failure is not acted on here; the code is kept and reported by updateScene on the
      // first tick.
      this.initError = this.entry.init(midlet);
      this.offscreen = null;
      this.lastPaintTime = this.getGameTime();
      gameThread = new Thread(this);
      gameThread.setPriority(Thread.MAX_PRIORITY);
      gameThread.start();
      System.out.println("Screen End");
   }

   /**
    * Disposes the entry, clears gameThread so run() leaves its loop, and notifies to wake a tick
    * sleeping between frames so the loop condition is rechecked.
    */
   public void stopGame() {
      if (this.entry != null) {
         this.entry.dispose();
      }

      gameThread = null;
      synchronized(this) {
         try {
            this.notify();
         } catch (Exception e) {
         }

      }
   }

   public void run() {
      System.out.println("Screen Run");
      Thread current = Thread.currentThread();
      boolean resumed = false;
      int renderElapsed = 0;
      int lastFrameTime = this.getGameTime();
      this.prevKeyState = 0;
      this.keyState = 0;
      this.pendingKeys = 0;
      int previousFlags = 0;

      // Each pass holds this object's monitor; wait() inside releases it so gainFocus and stopGame
      // can notify.
      while(gameThread == current) {
         synchronized(this) {
            try {
               // Wait here while the screen has no focus
               while((this.state & 1) != 1) {
                  // Records that a pause happened, so the next frame's delta starts from zero.
                  resumed = true;
                  this.wait();
               }

               // The view is chosen before timing, so a newly attached view gets its first tick in
               // this same pass.
               this.updateScene();
               int frameStart;
               int delta;
               synchronized(this.renderLock) {
                  frameStart = this.getGameTime();
                  if (resumed) {
                     lastFrameTime = frameStart;
                     resumed = false;
                  }

                  // Example: frames starting at 1200 and 1400 give a delta of 200, which is added
                  // to gameTime.
                  delta = frameStart - lastFrameTime;
                  this.gameTime += delta;
                  int keys;
                  synchronized(this.keyLock) {
                     // Held keys plus taps since the last tick; the view also gets the previous
                     // tick's mask to detect edges.
                     keys = this.keyState | this.pendingKeys;
                     this.pendingKeys = 0;
                  }

                  if (this.scene != null) {
                     // Flags are captured before tick so the code below can see whether the tick
                     // turned bit 4 on.
                     previousFlags = this.scene.getFlags();
                     this.scene.tick(this.gameTime, delta, keys, this.prevKeyState);
                  }

                  this.prevKeyState = keys;
               }

               if (this.scene != null) {
                  int flags = this.scene.getFlags();
                  // Wakes threads waiting on the entry only on the tick where bit 4 turns on, not
                  // while it stays set.
                  if ((flags & 4) == 4 && (previousFlags & 4) != 4) {
                     try {
                        synchronized(this.entry) {
                           this.entry.notifyAll();
                        }
                     } catch (IllegalMonitorStateException e) {
                     }
                  }

                  if ((flags & 1) == 1) {
                     // Without a render rate, the repaint is requested at once; otherwise it is
                     // deferred to the throttle below.
                     if (this.renderFps < 0) {
                        this.repaint();
                     } else {
                        this.repaintPending = 1;
                     }
                  }
               }

               lastFrameTime = frameStart;
               int frameTime = this.getGameTime() - frameStart;
               if (this.repaintPending == 1) {
                  // Example: renderFps 10 gives a 100 ms interval, so with 40 ms ticks the repaint
                  // fires on the third tick, counting the one that requested it.
                  renderElapsed += delta;
                  if (renderElapsed >= this.renderInterval) {
                     renderElapsed = 0;
                     this.repaintPending = 0;
                     this.repaint();
                  }
               }

               // Waits out the rest of the interval minus 1 ms: at 5 fps (200 ms), a 30 ms frame
               // waits 169 ms, and a frame of 199 ms or more only yields.
               if (frameTime < this.frameInterval - 1) {
                  this.wait(this.frameInterval - frameTime - 1);
               } else {
                  Thread.yield();
               }
            } catch (InterruptedException e) {
            } catch (Exception e) {
               System.out.println("** C:\\projects\\LostPlanet\\.genersys\\src\\com\\sellevan\\microedition\\game\\Screen.java(488): Exception during execution of Screen run: " + e);
               e.printStackTrace();

               // Pauses briefly after an error so a repeating failure does not spin the loop.
               try {
                  Thread.sleep(20L);
               } catch (InterruptedException e1) {
               }
            }

         }
      }

      ++this.runCount;
   }

   /**
    * Acts only on a change from unfocused. Paused wall time is added to pausedTime, so a loss at
    * 10000 ms and a regain at 13000 ms adds 3000 and game time does not jump. notifyAll then wakes
    * run() from its focus wait.
    */
   public void gainFocus() {
      System.out.println("gainFocuse Start");
      synchronized(this.focusLock) {
         if ((this.state & 1) != 1) {
            if (this.pauseStart != 0L) {
               this.pausedTime = (int)(this.pausedTime + (System.currentTimeMillis() - this.pauseStart));
               this.pauseStart = 0L;
            }

            synchronized(this) {
               this.state |= 1;

               try {
                  this.notifyAll();
               } catch (Exception e) {
               }
            }

            if (this.entry != null) {
               this.entry.onFocusGained();
            }
         }

      }
      System.out.println("gainFocuse End");
   }

   /**
    * Tells the entry first, records pauseStart only if not already set, then clears bit 1, which
    * run() checks at the top of its next tick.
    */
   public void loseFocus() {
      synchronized(this.focusLock) {
         if ((this.state & 1) == 1) {
            if (this.entry != null) {
               this.entry.onFocusLost();
            }

            if (this.pauseStart == 0L) {
               this.pauseStart = System.currentTimeMillis();
            }

            this.state &= -2;
         }

      }
   }

   protected void showNotify() {
      super.showNotify();
      this.gainFocus();
   }

   protected void hideNotify() {
      super.hideNotify();
      this.loseFocus();
   }

   /**
    * Milliseconds since construction minus paused time, truncated to int.
    */
   protected int getGameTime() {
      return (int)(System.currentTimeMillis() - this.pausedTime - this.startTime);
   }

   private void updateScene() {
      GameView previousScene;
      // A nonzero init code shows the error and exits instead of loading a view.
      if (this.initError != 0) {
         System.out.println("Error");
         this.entry.showError(this.initError);
         this.midlet.exit();
      } else {
         previousScene = this.scene;
         synchronized(this.stateLock) {
            if (this.scene == null) {
               this.scene = this.entry.advanceView();
            } else if ((this.scene.getFlags() & 8) == 8) {
               if (this.scene.exitCode != 0) {
                  this.entry.showError(this.scene.exitCode);
               }

               this.scene = null;
               // Clearing previousScene forces attach below even if the entry returns the same
               // object again.
               previousScene = null;
               this.scene = this.entry.advanceView();
            }
         }

         // When the entry has no further view, the MIDlet exits.
         if (this.scene == null) {
            this.midlet.exit();
         } else if (this.scene != previousScene) {
            this.scene.attach(this);
         }
      }

   }

   /**
    * Runs under renderLock so it never overlaps a tick. It draws only when the view has bit 1 set,
    * and clears that bit so the same request is not painted twice.
    */
   public void paint(Graphics graphics) {
      try {
         synchronized(this.renderLock) {
            if (this.scene != null) {
               if ((this.scene.getFlags() & 1) != 1) {
                  return;
               }

               Graphics target = graphics;
               int flags = this.scene.getFlags();
               // Bit 2 sends drawing to a full-screen offscreen image, created on first use and
               // copied to the screen afterwards; when the bit is off, the image is dropped.
               if ((flags & 2) == 2) {
                  if (this.offscreen == null) {
                     this.offscreen = Image.createImage(GameView.screenWidth, GameView.screenHeight);
                  }

                  target = this.offscreen.getGraphics();
               } else if (this.offscreen != null) {
                  this.offscreen = null;
               }

               this.scene.setFlags(this.scene.getFlags() & -2);
               this.scene.paint(target);
               if ((flags & 2) == 2) {
                  graphics.drawImage(this.offscreen, 0, 0, Graphics.TOP | Graphics.LEFT);
               }

               int now = this.getGameTime();
               // Tells the view how many milliseconds passed between successive paints.
               this.scene.setPaintInterval(now - this.lastPaintTime);
               this.lastPaintTime = now;
            }

         }
      } catch (Exception e) {
         System.out.println("** C:\\projects\\LostPlanet\\.genersys\\src\\com\\sellevan\\microedition\\game\\Screen.java(635): Exception during execution of Screen paint: " + e);
         e.printStackTrace();
      }
   }

   /**
    * Clears the held, previous and pending masks, so the next tick sees no keys and no edges.
    */
   public void resetInput() {
      this.keyState = 0;
      this.prevKeyState = 0;
      this.pendingKeys = 0;
   }
}
