/*
 * Loads one dialog entry from a stream (side, speaker, effect, effect offsets, face frame and
 * text) and plays it as a state machine driven by update, paint and onKey. setup must run first:
 * it sets state 1, and the next update fetches the portrait and any effect sprite from the sprite
 * world and places them just outside the play area. Later updates slide the portrait in 30 pixels
 * at a time and play the effect frames if there is an effect, after which paint types the text one
 * character per call until the line fills or the text ends. The fire key then starts the next line
 * or, once all text is typed, starts the slide out, which sets closed when the portrait has left
 * the play area.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

// Dialog box: slides a portrait in, types out the text and slides the portrait out again
public final class DialogBox extends Screen {
   
    private SpriteWorld spriteWorld;
    
    private Image background;
    private Font font;
    private GameState layout;
    
    public byte fromRight = 0x0; // 0 - left 1 - right
    
    public Sprite faceSprite;
    public String speakerName;

    public String effectPath;
    public byte effectStep = 0x0; // what effectFrames[] arr. index is active
    /**
     * Each frame index is shown for two updates and -1 hides the effect, so the effect runs for
     * eight updates and the ninth moves on to typing.
     */
    public byte[] effectFrames = { 0x0, 0x0, 0x1, 0x1, 0x2, 0x2, -1, -1, };
    public Sprite effect;
    public short[] effectOffset = { 0x0, 0x0, }; // effect offset from the portrait // 0 - x // 1 - y 

    public Sprite portrait;
    public byte faceFrame = 0x0;

    public Sprite arrow;

    /**
     * The steps add up to zero (+3 then -3), so every six updates the arrow moves 3 pixels down,
     * comes back and ends where it started.
     */
    public byte[] arrowBounce = { 0x1, 0x1, 0x1, -0x1, -0x1, -0x1, };
    public byte arrowStep = 0x0;

    /**
     * Index in fullText of the next character to type; it is never reset, so each new line
     * continues from where the previous one stopped.
     */
    public short charIndex = 0x0;

    public StringBuffer fullText;
    /**
     * Holds only the line being typed now; it is emptied when fire asks for the next line.
     */
    public StringBuffer typedText;
    public String visibleText;
    
    /**
     * 0 before setup, 1 build sprites, 2 slide in, 4 play effect, 5 typing, 6 waiting for fire
     * with the arrow bouncing, 7 slide out; update does nothing in 0, 3 and 5.
     */
    private byte state = 0x0;
    
    
    public DialogBox(DataInputStream in) {
        fullText = new StringBuffer();
        typedText = new StringBuffer();
        
        load(in);
    }
    
    /**
     * Fields are read in this fixed order, so the stream must match it; if a read fails, the
     * exception is printed, later fields keep their defaults and the arrow sprite is not created.
     */
    private void load(DataInputStream in) {
        try {
            fromRight = in.readByte();
            speakerName = in.readUTF();
            effectPath = in.readUTF();            
            effectOffset[0x0] = in.readShort();
            effectOffset[0x1] = in.readShort();
            
            faceFrame = in.readByte();
            fullText.append(in.readUTF());
            arrow = new Sprite(Image.createImage("/images/arrow_2.png"));
            arrow.setVisible(false); // Disable initially
        }
            catch (IOException e) { e.printStackTrace(); }
    }
    

    public final void onKey(int keyStates, int pressedKey) {
        // Any held direction ends the call, even when fire is held at the same time.
        if ((keyStates & GameCanvas.UP_PRESSED) != 0x0) return;
        if ((keyStates & GameCanvas.LEFT_PRESSED) != 0x0) return;
        if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0x0) return;
        if ((keyStates & GameCanvas.DOWN_PRESSED) != 0x0) return;
        
        if ((keyStates & GameCanvas.FIRE_PRESSED) != 0x0 && state == 0x6) {
            // charIndex reaches the text length only after the last character has been typed, so
            // this closes the box; otherwise typing resumes on an empty line from charIndex.
            if (charIndex == fullText.length()) 
                state = 0x7;
            else {
                typedText.delete(0, typedText.length());
                state = 0x5;
                arrow.setVisible(false); // Disable arrow
            }
        }         
    }
     
    public final void update() {
        
        switch (state) {
            case 0x2: { // animation - spawn dialog box - move into screen from either the left or right side
                // Example: a 60 pixel wide portrait with offsetX 0 starts at -60, moves to -30 and
                // then to 0, so it is in place after two updates.
                if (fromRight == 0) {
                    portrait.setPosition(portrait.getX() + 30, portrait.getY());
                    faceSprite.setPosition(portrait.getX() + 7, faceSprite.getY());
                        // Steps of 30 can overshoot the target, so the portrait is snapped to
                        // exactly offsetX.
                        if (portrait.getX() >= layout.offsetX) {
                            portrait.setPosition(layout.offsetX, portrait.getY()); // Set exact screen position
                            if (effect != null) { // check if we have an effect
                                effect.setTransform(Sprite.TRANS_NONE);
                                effect.setFrame(0x0);
                                effect.setPosition(portrait.getX() + effectOffset[0x0], portrait.getY() + effectOffset[0x1]);
                                effect.setVisible(true);
                                effectStep = 0;
                                state = 0x4; // move to next stage
                                
                                return;
                            }
                            state = 0x5; // skip to next stage
                        }
                }
                else { // fromRight - 0x1                    
                    
                    portrait.setPosition(portrait.getX() - 30, portrait.getY());
                    faceSprite.setPosition(portrait.getX() + portrait.getWidth() - faceSprite.getWidth(), faceSprite.getY());
                        // The right portrait starts at offsetX + 240 + width and stops at offsetX
                        // + 240 - width, so it travels twice its width; with width 60 and offsetX
                        // 0 it goes 300, 270, 240, 210, 180.
                        if (portrait.getX() <= layout.offsetX + 240 - portrait.getWidth()) {
                            portrait.setPosition(layout.offsetX + 240 - portrait.getWidth(), portrait.getY()); // Set exact screen position
                            if (effect != null) { // check if we have an effect
                                effect.setTransform(Sprite.TRANS_MIRROR);
                                effect.setFrame(0x0);
                                // mirrored: effectOffset[0x0] is measured from the portrait's right edge
                                effect.setPosition(portrait.getX() + (portrait.getWidth() - effectOffset[0x0] - effect.getWidth()), portrait.getY() + effectOffset[0x1]);
                                effect.setVisible(true);
                                effectStep = 0;
                                state = 0x4; // move to next stage
                                
                                return;
                            } 
                            state = 0x5;
                        }                        
                }
                
                return;
            }
            
            case 0x6: { // arrow // bounce arrow at the bottom right of the panel
                arrow.setPosition(arrow.getX(), arrow.getY() + arrowBounce[arrowStep]);
                if (++arrowStep == arrowBounce.length) {
                    arrowStep = 0;
                }
                return;
            }

            case 0x4: { // effect - animate effect
                // One entry per update; when the index passes the end of the table, the effect is
                // hidden and typing begins.
                if (effectStep < effectFrames.length) {
                    if (effectFrames[effectStep] != -0x1) {
                        effect.setVisible(true);
                        effect.setFrame(effectFrames[effectStep]);
                    }
                    else {
                        effect.setVisible(false);
                    }
                    effectStep++;

                    return;
                }
                
                state = 0x5;
                effect.setVisible(false);                     
                return;
            }
            
            case 0x7: { // animation - dialog close - state entered after pushing the OK key after the 'typing' process is over
                // Moves 30 pixels per update back the way the portrait came in, with the face
                // sprite kept at the same relative place.
                if (fromRight == 0) {
                    portrait.setPosition(portrait.getX() - 30, portrait.getY());
                    faceSprite.setPosition(portrait.getX() + 7, faceSprite.getY());
                        // The box is closed once the portrait is fully off the left edge of the
                        // play area.
                        if (portrait.getX() <= layout.offsetX - portrait.getWidth())
                            closed = true;                   
                }
                else {
                    portrait.setPosition(portrait.getX() + 30, portrait.getY());
                    faceSprite.setPosition(portrait.getX() + portrait.getWidth() - faceSprite.getWidth(), faceSprite.getY());    
                        // The right portrait must pass offsetX + 240 + width before closed is set.
                        if (portrait.getX() >= layout.offsetX + 240 + portrait.getWidth())
                            closed = true;
                }
                
                return;
            }
            
            case 0x5: { // text is typed in paint
                break;
            }
            
            case 0x3: { // nothing to do
                break;
            }
                
            case 0x1: { // setup
                
                // Sprites are looked up here and not in setup, so the sprite world is only used on
                // the first update after setup.
                portrait = spriteWorld.getStaticSprite(speakerName);
                
                // A null or zero-length effect path means no effect, so effect stays null and the
                // slide in goes straight to typing.
                if (effectPath != null && effectPath.length() > 0x0) {
                    effect = spriteWorld.getTextSprite(effectPath);
                }
                
                // A left portrait starts with its right edge on the left edge of the play area;
                // both sides share the same vertical position, 80 pixels below textOffsets[2]
                // minus the portrait height.
                if (fromRight == 0x0) {
                    portrait.setTransform(Sprite.TRANS_NONE);
                    portrait.setPosition(layout.offsetX - portrait.getWidth(), layout.offsetY + GameConfig.textOffsets[2] + 80 - portrait.getHeight());
                    faceSprite.setFrame(faceFrame);
                    // The face sits 7 pixels in from the portrait's left edge and 125 pixels below
                    // its top; the slide steps change only x, so this y holds.
                    faceSprite.setPosition(portrait.getX() + 7, portrait.getY() + 125);
                    if (effect != null) { // check if we have an effect
                        effect.setTransform(Sprite.TRANS_NONE);
                        effect.setVisible(false);
                    }
                } else { // fromRight - 0x1
                    // Mirrored, so the right-hand portrait faces the other way.
                    portrait.setTransform(Sprite.TRANS_MIRROR);
                    portrait.setPosition(layout.offsetX + 240 + portrait.getWidth(), layout.offsetY + GameConfig.textOffsets[2] + 80 - portrait.getHeight());
                    faceSprite.setFrame(faceFrame);
                    // On the right the face is aligned with the portrait's right edge instead.
                    faceSprite.setPosition(portrait.getX() + portrait.getWidth() - faceSprite.getWidth(), portrait.getY() + 125);
                    if (effect != null) { // check if we have an effect
                        effect.setTransform(Sprite.TRANS_MIRROR);
                        effect.setVisible(false);
                    }
                }
                
                state = 0x2;                
                return;
            }

            default: {
                break;
            }
        }
    }
    
    public final void paint(Graphics g, int x, int y) {
        // Drawing is clipped to the background's size at (x, y), and the full screen clip is
        // restored at the end.
        g.setClip(x, y, background.getWidth(), background.getHeight());
        g.drawImage(background, x, y, Graphics.TOP | Graphics.LEFT);
        // Typing happens in paint, so one character is added per paint call and the text speed
        // follows the paint rate.
        if (state == 0x5) { // type the next character, stop at the end of the line or text
            typedText.append(fullText.charAt(charIndex));
                visibleText = typedText.toString();
                    // When the new character makes the line wider than textBox[2], it is removed
                    // and charIndex is not advanced, so that character starts the next line; e.g.
                    // if "Hello w" is too wide, "Hello " stays and the next line begins at 'w'.
                    if ((font.stringWidth(visibleText)) > GameConfig.textBox[2]) {
                        typedText.deleteCharAt((typedText.length() - 1));
                        state = 0x6;
                        // The arrow is placed 5 pixels right of the text box and 25 below its top.
                        arrow.setPosition((x + GameConfig.textBox[0] + GameConfig.textBox[2] + 5), (y + GameConfig.textBox[1] + 25));
                        arrow.setVisible(true); // Show arrow
                    }
                    else if (++charIndex >= fullText.length()) {
                        state = 0x6;
                        arrow.setPosition((x + GameConfig.textBox[0] + GameConfig.textBox[2] + 5), (y + GameConfig.textBox[1] + 25));
                        arrow.setVisible(true); // Show arrow
                    }
                    
            visibleText = typedText.toString();
        }
        // In state 1 the sprites do not exist yet, so only the background is drawn.
        if (state != 0x1) {
            portrait.paint(g);
            if (effect != null) {
                effect.paint(g);
            }
            faceSprite.paint(g);
                // visibleText stays null until the first character is typed, so no text is drawn
                // while the portrait slides in or the effect plays.
                if (visibleText != null) {
                    g.setColor(255, 255, 255);
                    g.drawString(visibleText, x + GameConfig.textBox[0], y + GameConfig.textOffsets[2] + 95, Graphics.TOP | Graphics.LEFT);
                }
            arrow.paint(g);
        }
        g.setClip(0, 0, layout.screenWidth, layout.screenHeight);
    }
    
    /**
     * This must be called before update and paint. State 1 makes the next update build the
     * sprites.
     */
    public final void setup(Image panel, Font font, GameState layout, SpriteWorld spriteWorld, Sprite faceSprite) {
        this.layout = layout;
        this.background = panel;
        this.faceSprite = faceSprite;
        this.spriteWorld = spriteWorld;
        
        this.font = font;
        
        state = 0x1;
        finished = true;
    }
}
