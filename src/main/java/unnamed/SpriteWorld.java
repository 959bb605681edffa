/*
 * Holds the actors of one scene in player, enemy and ally lists and advances them once per update
 * call. Each update first resolves hits among the depth-sorted activeActors left by the previous
 * call. It then rebuilds that list by running each actor's behaviors, its own update, steering for
 * enemies and allies, and path movement, and projects each actor to screen x. Defeated actors are
 * then respawned or credited and removed, and the returned changed flag reports whether any hit,
 * respawn or credit happened. Three name-keyed caches hand out Sprite objects and create an entry
 * on a miss. Enemies and allies steer toward the first player, so a player must be loaded first.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteWorld
{
    public byte fieldFlag = 0;
    /**
     * resetTimer copies this value into timer; GameConfig.timerBase plus 2 is narrowed to byte, so
     * a sum above 127 wraps negative.
     */
    public byte defaultTimer = (byte)(GameConfig.timerBase + 2);
    public byte timer = 0;
    /**
     * Viewport stored by setViewport and handed to each actor as it is loaded; actors loaded
     * before setViewport get zeros.
     */
    public short viewX = 0;
    public short viewY = 0;
    public short viewWidth = 0;
    public short viewHeight = 0;
    /**
     * Path lookup shared by stepMovement and by steering.decide for enemies and allies.
     */
    public Lookup motion = null;
    public MoveChooser steering = null;
    /**
     * Reset to false at the start of each update and set by hits, respawns and kill credit; update
     * returns it.
     */
    public boolean changed = false;
    /**
     * Set by handleDefeated when a defeated player has no lives left; nothing in this class clears
     * it.
     */
    public boolean outOfLives = false;
    /**
     * Most recently loaded or swapped-in player; it receives score and kill credit for every
     * defeated non-player.
     */
    public Actor currentPlayer;
    public Vector playerList;
    public Actor currentEnemy;
    public Vector enemyList;
    public Actor currentAlly;
    public Vector allyList;
    /**
     * Actors sorted by ascending getDepth and rebuilt on each update; paintActive draws in this
     * order and the next update resolves collisions over it.
     */
    public Vector activeActors;
    /**
     * Each cache is searched linearly by name, so lookup cost grows with the number of distinct
     * keys until a clear method empties it.
     */
    public Vector animatedSpriteCache;
    public Vector staticSpriteCache;
    public Vector textSpriteCache;

    public SpriteWorld()
    {
        this.motion = new Lookup();
        this.steering = new MoveChooser();
        this.playerList = new Vector();
        this.enemyList = new Vector();
        this.allyList = new Vector();
        this.activeActors = new Vector();
        this.animatedSpriteCache = new Vector();
        this.staticSpriteCache = new Vector();
        this.textSpriteCache = new Vector();
    }

    /**
     * Narrowing to short wraps values outside -32768..32767; only actors loaded after this call
     * pick up the new viewport.
     */
    public final void setViewport(int x, int y, int width, int height)
    {
        this.viewX = (short)x;
        this.viewY = (short)y;
        this.viewWidth = (short)width;
        this.viewHeight = (short)height;
    }

    /**
     * Reads one actor definition from a classpath resource, adds it to playerList and makes it
     * currentPlayer, so the last player loaded is the current one.
     */
    public final void loadPlayer(String path)
    {
        Actor p = null;
        try
        {
            DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(path));
            p = new Actor(dis, this);
            this.playerList.addElement(p);
            dis.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        p.setViewport(this.viewX, this.viewY, this.viewWidth, this.viewHeight);
        this.currentPlayer = p;
    }

    /**
     * Swaps in the player at slotIndex and copies every progress stat from source onto it, so the
     * new character continues with the same lives, level, gold and the rest. An index at or past
     * the end leaves currentPlayer and its stats unchanged; a negative one passes the check and
     * makes elementAt throw.
     */
    public final void replacePlayer(Actor source, int slotIndex)
    {
        if(slotIndex < this.playerList.size())
        {
            this.currentPlayer = (Actor)this.playerList.elementAt(slotIndex);
            this.currentPlayer.power = source.power;
            this.currentPlayer.lives = source.lives;
            this.currentPlayer.bombs = source.bombs;
            this.currentPlayer.level = source.level;
            this.currentPlayer.health = source.health;
            this.currentPlayer.maxHealth = source.maxHealth;
            this.currentPlayer.energy = source.energy;
            this.currentPlayer.maxEnergy = source.maxEnergy;
            this.currentPlayer.experience = source.experience;
            this.currentPlayer.nextExperience = source.nextExperience;
            this.currentPlayer.attack = source.attack;
            this.currentPlayer.defense = source.defense;
            this.currentPlayer.agility = source.agility;
            this.currentPlayer.luck = source.luck;
            this.currentPlayer.gold = source.gold;
            this.currentPlayer.itemCount = source.itemCount;
        }
    }

    /**
     * Works like loadPlayer for enemyList and currentEnemy; each call adds another enemy and
     * earlier ones stay in the list.
     */
    public final void loadEnemy(String path)
    {
        Actor enemy = null;
        try
        {
            DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(path));
            enemy = new Actor(dis, this);
            this.enemyList.addElement(enemy);
            dis.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        enemy.setViewport(this.viewX, this.viewY, this.viewWidth, this.viewHeight);
        this.currentEnemy = enemy;
    }

    /**
     * Works like loadPlayer for allyList and currentAlly; earlier allies stay in the list.
     */
    public final void loadAlly(String path)
    {
        Actor ally = null;
        try
        {
            DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(path));
            ally = new Actor(dis, this);
            this.allyList.addElement(ally);
            dis.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        ally.setViewport(this.viewX, this.viewY, this.viewWidth, this.viewHeight);
        this.currentAlly = ally;
    }

    /**
     * An out-of-range index clears currentAlly rather than keeping the previous one; a negative
     * index throws from elementAt.
     */
    public final void selectAlly(int index)
    {
        if(index < this.allyList.size())
        {
            this.currentAlly = (Actor)this.allyList.elementAt(index);
            return;
        }
        this.currentAlly = null;
    }

    /**
     * Returns the cached sprite for key, or builds a new SpriteEntry with frames and interval on a
     * miss. Each entry passed over before the match has its age raised by 1 and the match's age
     * goes to 0, while entries after the match are untouched. With cache [a, b, c] and key b, a
     * ages, b resets and c is unchanged; a miss ages all three. frames and interval count only on
     * a miss, so a later call with the same key but other values gets the first sprite.
     */
    public final Sprite getAnimatedSprite(String key, int frames, int interval)
    {
        for(int i = 0; i < this.animatedSpriteCache.size(); ++i)
        {
            SpriteEntry e = (SpriteEntry)this.animatedSpriteCache.elementAt(i);
            if(e.name.equals(key))
            {
                e.age = 0;
                return e.sprite;
            }
            ++e.age;
        }
        this.animatedSpriteCache.addElement(new SpriteEntry(key, frames, interval));
        // lastElement is the entry just added, so the new sprite is returned.
        return ((SpriteEntry)this.animatedSpriteCache.lastElement()).sprite;
    }

    /**
     * Drops every animated entry regardless of age; the next request for any key builds a fresh
     * entry.
     */
    public final void clearAnimatedSprites()
    {
        this.animatedSpriteCache.removeAllElements();
    }

    /**
     * Same lookup as getAnimatedSprite without aging; a miss creates an entry with frames 1 and
     * interval 1.
     */
    public final Sprite getStaticSprite(String key)
    {
        for(int i = 0; i < this.staticSpriteCache.size(); ++i)
        {
            SpriteEntry e = (SpriteEntry)this.staticSpriteCache.elementAt(i);
            if(e.name.equals(key))
            {
                return e.sprite;
            }
        }
        this.staticSpriteCache.addElement(new SpriteEntry(key, 1, 1));
        return ((SpriteEntry)this.staticSpriteCache.lastElement()).sprite;
    }

    public final void clearStaticSprites()
    {
        if(this.staticSpriteCache.size() > 0)
        {
            this.staticSpriteCache.removeAllElements();
        }
    }

    /**
     * A null or empty key returns null without touching the cache, so callers must handle null.
     * Otherwise a miss creates an entry with frames 3 and interval 1, and no entry is aged.
     */
    public final Sprite getTextSprite(String key)
    {
        if(key == null || key.length() == 0)
        {
            return null;
        }
        for(int i = 0; i < this.textSpriteCache.size(); ++i)
        {
            SpriteEntry e = (SpriteEntry)this.textSpriteCache.elementAt(i);
            if(e.name.equals(key))
            {
                return e.sprite;
            }
        }
        this.textSpriteCache.addElement(new SpriteEntry(key, 3, 1));
        return ((SpriteEntry)this.textSpriteCache.lastElement()).sprite;
    }

    public final void clearTextSprites()
    {
        if(this.textSpriteCache.size() > 0)
        {
            this.textSpriteCache.removeAllElements();
        }
    }

    /**
     * Restores timer to defaultTimer; nothing in this class counts timer down.
     */
    public final void resetTimer()
    {
        this.timer = this.defaultTimer;
    }

    /**
     * Draws activeActors in ascending depth, so an actor with greater depth is drawn later and
     * appears over earlier ones. The same offset is passed as both coordinates to each actor's
     * paint.
     */
    public final void paintActive(Graphics g, int offset)
    {
        for(int i = 0; i < this.activeActors.size(); ++i)
        {
            ((Actor)this.activeActors.elementAt(i)).paint(g, offset, offset);
        }
    }

    /**
     * Runs one frame. Collisions use the actors, frames and screen positions from the previous
     * call's list before that list is cleared, so an actor loaded since then is first hit-tested
     * on the following call. Players are processed before enemies and allies, so steering sees the
     * first player's already updated state.
     */
    public final boolean update(Game game, Graphics g)
    {
        this.changed = false;
        this.resolveCollisions(this.activeActors);
        this.activeActors.removeAllElements();
        if(this.playerList != null && this.playerList.size() > 0)
        {
            for(int i = 0; i < this.playerList.size(); ++i)
            {
                Actor player = (Actor)this.playerList.elementAt(i);
                // Behaviors run before the actor's own update and before movement.
                this.notifyListeners(player);
                player.update();
                // Frozen actors and those with moveMode 0 keep their position but are still
                // projected and listed.
                if(player.moveMode > 0 && !player.frozen)
                {
                    this.stepMovement(player, false, game);
                }
                // Only x goes through the game's world-to-screen conversion; screen y is worldY
                // unchanged.
                player.setScreenX(game.worldToScreenX(player.worldX));
                player.setScreenY(player.worldY);
                this.insertActive(player);
            }
        }
        if(this.enemyList != null && this.enemyList.size() > 0)
        {
            for(int i = 0; i < this.enemyList.size(); ++i)
            {
                Actor enemy = (Actor)this.enemyList.elementAt(i);
                this.notifyListeners(enemy);
                enemy.update();
                // aiState 0 hands the enemy to steering toward the first player; playerList must
                // be non-empty or elementAt(0) throws.
                if(enemy.aiState == 0)
                {
                    this.steering.decide(enemy, (Actor)this.playerList.elementAt(0), this.motion);
                }
                if(enemy.moveMode > 0 && !enemy.frozen)
                {
                    // Passing true skips the x bounds, so enemies can move past the view
                    // horizontally; y is still clamped in the modes that set it.
                    this.stepMovement(enemy, true, game);
                }
                enemy.setScreenX(game.worldToScreenX(enemy.worldX));
                enemy.setScreenY(enemy.worldY);
                this.insertActive(enemy);
            }
        }
        if(this.allyList != null && this.allyList.size() > 0)
        {
            for(int i = 0; i < this.allyList.size(); ++i)
            {
                Actor ally = (Actor)this.allyList.elementAt(i);
                this.notifyListeners(ally);
                ally.update();
                // Allies are steered toward the first player just as enemies are, and they also
                // move without x bounds.
                if(ally.aiState == 0)
                {
                    this.steering.decide(ally, (Actor)this.playerList.elementAt(0), this.motion);
                }
                if(ally.moveMode > 0 && !ally.frozen)
                {
                    this.stepMovement(ally, true, game);
                }
                ally.setScreenX(game.worldToScreenX(ally.worldX));
                ally.setScreenY(ally.worldY);
                this.insertActive(ally);
            }
        }
        // Runs after all lists are processed, so each actor's screenX from this call is available
        // for respawn placement.
        this.handleDefeated(game);
        return this.changed;
    }

    // Handles defeated actors: respawns a player with lives left, otherwise
    // credits the current player and removes the actor from the world.
    private void handleDefeated(Game game)
    {
        // After every removal the index is set to -1 so the scan restarts at 0. This ends because
        // each defeated actor found is removed from activeActors.
        for(int i = 0; i < this.activeActors.size(); ++i)
        {
            Actor actor = (Actor)this.activeActors.elementAt(i);
            if(actor.defeated)
            {
                // Membership in playerList, not currentPlayer, decides whether the actor can
                // respawn.
                if(this.playerList.contains(actor))
                {
                    // A player with 1 life respawns here and drops to 0; at 0 there is no respawn.
                    if(actor.lives > 0)
                    {
                        --actor.lives;
                        actor.health = actor.maxHealth;
                        actor.energy = actor.maxEnergy;
                        // Power is raised to at least 5; higher values are kept.
                        if(actor.power < 5)
                        {
                            actor.power = 5;
                        }
                        actor.facingRight = true;
                        // Respawn shifts the player 60 pixels toward the middle by screen x: at
                        // screenX 30 the new world x is screenToWorldX(90), at screenX 200 it is
                        // screenToWorldX(140).
                        if(actor.screenX < 120)
                        {
                            actor.setWorldX(game.screenToWorldX(actor.screenX + 60));
                        }
                        else
                        {
                            actor.setWorldX(game.screenToWorldX(actor.screenX - 60));
                        }
                        // Every ally and enemy has its motion reset, is given action 22 if facing
                        // right or 33 otherwise, and loses its accumulated stagger.
                        if(this.allyList != null && this.allyList.size() > 0)
                        {
                            for(int j = 0; j < this.allyList.size(); ++j)
                            {
                                Actor ally = (Actor)this.allyList.elementAt(j);
                                ally.resetMotion(0);
                                if(ally.facingRight)
                                {
                                    ally.setAction(22);
                                }
                                else
                                {
                                    ally.setAction(33);
                                }
                                ally.stagger = 0;
                            }
                        }
                        if(this.enemyList != null && this.enemyList.size() > 0)
                        {
                            for(int j = 0; j < this.enemyList.size(); ++j)
                            {
                                Actor enemy = (Actor)this.enemyList.elementAt(j);
                                enemy.resetMotion(0);
                                if(enemy.facingRight)
                                {
                                    enemy.setAction(22);
                                }
                                else
                                {
                                    enemy.setAction(33);
                                }
                                enemy.stagger = 0;
                            }
                        }
                        // recoverTimer starts at -180; resolveCollisions forces a knockdown only
                        // while recoverTimer is above 0.
                        actor.recoverTimer = -180;
                        actor.resetRespawnMotion(0);
                        actor.setAction(27);
                        // Clearing defeated keeps the player from being handled again. It still
                        // reaches the removal below, which leaves playerList alone, so the player
                        // stays loaded and is listed again on the next update.
                        actor.defeated = false;
                        this.changed = true;
                    }
                    else
                    {
                        // The player keeps defeated set and stays in playerList, so the next
                        // update finds it again; the caller reads outOfLives to react.
                        this.outOfLives = true;
                    }
                }
                else if(this.currentPlayer != null)
                {
                    // Any defeated non-player credits currentPlayer, allies included.
                    this.currentPlayer.addScore(actor.rewardPoints);
                    if(actor.rewardPoints > 0)
                    {
                        this.currentPlayer.addKill();
                        // every 15 kills raises power, capped at 9
                        if(this.currentPlayer.killCount % 15 == 0 && ++this.currentPlayer.power > 9)
                        {
                            // For example, a 15th kill with power 9 raises it to 10, which is set
                            // back to 9. Kill counts not divisible by 15 skip the increment
                            // because && stops at the first test.
                            this.currentPlayer.power = 9;
                        }
                    }
                    // Zeroing means any later credit from this actor adds nothing.
                    actor.rewardPoints = 0;
                    this.changed = true;
                }
                // removeElement does nothing for a list that does not hold the actor, so one
                // sequence covers enemies, allies and players.
                this.enemyList.removeElement(actor);
                this.allyList.removeElement(actor);
                this.activeActors.removeElement(actor);
                // Clears the current pointers so they never refer to a removed actor.
                if(actor.equals(this.currentEnemy))
                {
                    this.currentEnemy = null;
                }
                if(actor.equals(this.currentAlly))
                {
                    this.currentAlly = null;
                }
                i = -1;
            }
        }
    }

    // Tests each attacking frame's hitbox against the other actors and applies damage and reactions.
    private void resolveCollisions(Vector actorList)
    {
        // Every ordered pair is compared, so two attacking actors can hit each other in one call,
        // and a target hit by several attackers takes each hit in list order.
        for(int i = 0; i < actorList.size(); ++i)
        {
            Actor attacker = (Actor)actorList.elementAt(i);
            // The current frame's one Hitbox serves for both attacking and guarding; attackType 1
            // means this frame deals no hit.
            Hitbox attackBox = attacker.frames.hitboxes[attacker.frameIndex];
            if(attackBox.attackType != 1)
            {
                // y uses worldY because screen y equals world y.
                short boxX = (short)(attacker.screenX + attackBox.offsetX);
                short boxY = (short)(attacker.worldY + attackBox.offsetY);
                short attackCenterX = (short)(attacker.screenX + attackBox.centerX());
                // Facing left mirrors the box within the image width. With screenX 100, image
                // width 40, offsetX 10 and width 15, the box starts at 110 facing right and at 100
                // + (40 - 10 - 15) = 115 facing left.
                if(!attacker.facingRight)
                {
                    boxX = (short)(attacker.screenX + (attacker.image.getWidth() - attackBox.offsetX - attackBox.width));
                }
                for(int j = 0; j < actorList.size(); ++j)
                {
                    if(i != j)
                    {
                        Actor target = (Actor)actorList.elementAt(j);
                        byte guardType = target.frames.hitboxes[target.frameIndex].guardType;
                        // A target is tested only if its hitLayer shares a bit with the attacker's
                        // targetMask and its frame's guardType is not 1; mask 6 reaches layers
                        // with bit 2 or 4 but not bit 1.
                        if((attackBox.targetMask & target.hitLayer) != 0 && guardType != 1)
                        {
                            Hitbox targetBox = target.frames.hitboxes[target.frameIndex];
                            short damageAmount = 0;
                            short targetCenterX = (short)(target.screenX + targetBox.centerX());
                            short targetCenterY = (short)(target.worldY + targetBox.centerY());
                            // The target's center is mirrored the same way when it faces left.
                            if(!target.facingRight)
                            {
                                targetCenterX = (short)(target.screenX + target.image.getWidth() - targetBox.centerX());
                            }
                            // Only the target's center point is tested against the attack box,
                            // inclusive on all edges.
                            if(targetCenterX >= boxX && targetCenterX <= boxX + attackBox.width && targetCenterY >= boxY && targetCenterY <= boxY + attackBox.height)
                            {
                                // Both groups use the same formula. Any other attackType leaves
                                // damage 0 but still goes through the reaction branches. Example:
                                // baseDamage 10, attack 7, defense 5 gives 10 + 3 - 5 = 8, since
                                // attack / 2 truncates.
                                switch(attackBox.attackType)
                                {
                                    case 2:
                                    case 4:
                                    case 5:
                                        damageAmount = (short)(attacker.frames.baseDamage + attacker.attack / 2 - target.defense);
                                        break;
                                    case 3:
                                    case 6:
                                    case 7:
                                        damageAmount = (short)(attacker.frames.baseDamage + attacker.attack / 2 - target.defense);
                                        break;
                                }
                                // Defense above that deals 0 rather than healing the target.
                                if(damageAmount < 0)
                                {
                                    damageAmount = 0;
                                }
                                // Guard type 3 halves after the clamp with integer division, so 8
                                // becomes 4 and 1 becomes 0.
                                switch(guardType)
                                {
                                    case 3:
                                        damageAmount /= 2;
                                        break;
                                }
                                // changed is set for any overlap, even one dealing 0 damage.
                                this.changed = true;
                                // A lethal hit sets health to exactly 0 and starts the death
                                // motion. The actor stays in the lists until handleDefeated
                                // finds it marked defeated.
                                if(damageAmount >= target.health)
                                {
                                    // Attacker and target get the same hit stop of 150 on every
                                    // damaging branch.
                                    target.setHitStop(150);
                                    attacker.setHitStop(150);
                                    target.resetDeathMotion(0);
                                    // A target whose center lies right of attackCenterX gets 33,
                                    // otherwise 22. The same comparison picks the reaction side in
                                    // every branch below.
                                    if(targetCenterX > attackCenterX)
                                    {
                                        target.setAction(33);
                                    }
                                    else
                                    {
                                        target.setAction(22);
                                    }
                                    target.stagger = 0;
                                    target.health = 0;
                                }
                                else if(targetBox.guardType == 4)
                                {
                                    // Under guard type 4 a hit still damages while stagger is
                                    // below 100, and every hit adds 200 with no change of action.
                                    // After the first hit (0 to 200), later hits deal no damage
                                    // until something resets stagger, as respawns and knockdowns
                                    // here do.
                                    if(target.stagger < 100)
                                    {
                                        target.health -= damageAmount;
                                        target.setHitStop(150);
                                        attacker.setHitStop(150);
                                    }
                                    target.stagger += 200;
                                }
                                else
                                {
                                    target.health -= damageAmount;
                                    target.setHitStop(150);
                                    attacker.setHitStop(150);
                                    // Attack types 4 and 6 launch with 35 and types 5 and 7 with
                                    // 50; each picks a reaction action by side and clears stagger.
                                    if(attackBox.attackType == 4 || attackBox.attackType == 6)
                                    {
                                        target.resetMotion(0);
                                        target.launch(35);
                                        if(targetCenterX > attackCenterX)
                                        {
                                            target.setAction(33);
                                        }
                                        else
                                        {
                                            target.setAction(22);
                                        }
                                        target.stagger = 0;
                                    }
                                    else if(attackBox.attackType == 5 || attackBox.attackType == 7)
                                    {
                                        target.resetMotion(0);
                                        target.launch(50);
                                        if(targetCenterX > attackCenterX)
                                        {
                                            target.setAction(34);
                                        }
                                        else
                                        {
                                            target.setAction(21);
                                        }
                                        target.stagger = 0;
                                    }
                                    else
                                    {
                                        // Other types add 100 stagger per hit. From 0, the first
                                        // two hits reach 100 and 200 and play the light reaction;
                                        // the third reaches 300, at or above 250, which knocks
                                        // down and resets stagger to 0.
                                        target.stagger += 100;
                                        // A positive recoverTimer forces the knockdown action on
                                        // any hit and, unlike the stagger path, leaves stagger as
                                        // accumulated.
                                        if(target.recoverTimer > 0)
                                        {
                                            target.resetMotion(0);
                                            if(targetCenterX > attackCenterX)
                                            {
                                                target.setAction(33);
                                            }
                                            else
                                            {
                                                target.setAction(22);
                                            }
                                        }
                                        else if(target.stagger >= 250)
                                        {
                                            target.resetMotion(0);
                                            if(targetCenterX > attackCenterX)
                                            {
                                                target.setAction(33);
                                            }
                                            else
                                            {
                                                target.setAction(22);
                                            }
                                            target.stagger = 0;
                                        }
                                        else
                                        {
                                            // The light reaction resets through resetHitMotion and
                                            // plays animation 3, with its last argument 0 or 18 by
                                            // side.
                                            target.resetHitMotion(0);
                                            if(targetCenterX > attackCenterX)
                                            {
                                                target.setAnimation(3, 1, 0);
                                            }
                                            else
                                            {
                                                target.setAnimation(3, 1, 18);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Keeps the active list sorted by depth for painting.
    private void insertActive(Actor actor)
    {
        // The first actor of an empty list is simply added.
        if(this.activeActors.size() == 0)
        {
            this.activeActors.addElement(actor);
            return;
        }
        // Inserts before the first actor whose depth is at least this one's, so equal depths go
        // ahead of actors already listed. With depths [10, 30], 20 goes to index 1; 40 passes both
        // and is appended once the loop reaches the last index.
        int size = this.activeActors.size();
        for(int i = 0; i < size; ++i)
        {
            Actor other = (Actor)this.activeActors.elementAt(i);
            if(actor.getDepth() <= other.getDepth())
            {
                this.activeActors.insertElementAt(actor, i);
                return;
            }
            else if(i == this.activeActors.size() - 1)
            {
                // Reached only when every listed depth is smaller.
                this.activeActors.addElement(actor);
                return;
            }
        }
    }

    // Advances an actor along its motion path; players stay within their x bounds.
    private void stepMovement(Actor actor, boolean unclamped, Game game)
    {
        // World x of the view's left edge; players' minX and maxX are offsets from it, so their x
        // bounds move with the view.
        int screenLeft = game.screenToWorldX(0);
        switch(actor.moveMode)
        {
            case 1:
            {
                // Mode 1 samples the heading from headingStep and moveTime, then places the actor
                // moveSpeed along that heading from its start point.
                actor.heading = Lookup.headingAt(actor.headingStep, actor.moveTime);
                if(unclamped)
                {
                    actor.setWorldX(this.motion.offsetX(actor.startX, actor.heading, actor.moveSpeed));
                }
                else
                {
                    // Max then min: a result below minX + screenLeft is raised to it, then capped
                    // at maxX + screenLeft.
                    actor.setWorldX(Math.max(this.motion.offsetX(actor.startX, actor.heading, actor.moveSpeed), actor.minX + screenLeft));
                    // With screenLeft 300, minX 10 and maxX 230, a computed x of 305 becomes 310
                    // and one of 540 becomes 530.
                    actor.setWorldX(Math.min(actor.worldX, actor.maxX + screenLeft));
                }
                // y is clamped to minY..maxY for every actor, players or not, and these bounds do
                // not follow the view.
                actor.setWorldY(Math.max(this.motion.offsetY(actor.startY, actor.heading, actor.moveSpeed), actor.minY));
                actor.setWorldY(Math.min(actor.worldY, actor.maxY));
                break;
            }
            case 2:
            {
                // Mode 2 advances the previous heading using launchSpeed and headingStep rather
                // than sampling it, so each step builds on the last.
                actor.heading = Lookup.stepHeading(actor.heading, actor.launchSpeed, actor.headingStep, actor.moveTime);
                if(unclamped)
                {
                    actor.setWorldX(this.motion.offsetX(actor.startX, actor.heading, actor.moveSpeed));
                }
                else
                {
                    actor.setWorldX(Math.max(this.motion.offsetX(actor.startX, actor.heading, actor.moveSpeed), actor.minX + screenLeft));
                    actor.setWorldX(Math.min(actor.worldX, actor.maxX + screenLeft));
                }
                actor.setWorldY(Math.max(this.motion.offsetY(actor.startY, actor.heading, actor.moveSpeed), actor.minY));
                actor.setWorldY(Math.min(actor.worldY, actor.maxY));
                break;
            }
            case 3:
            {
                // Mode 3 moves x in a straight line from launchSpeed, moveSpeed and moveTime and
                // sets height through arcZ with gravity; worldY is left as is.
                if(unclamped)
                {
                    actor.setWorldX(this.motion.linearX(actor.startX, actor.launchSpeed, actor.moveSpeed, actor.moveTime));
                }
                else
                {
                    actor.setWorldX(Math.max(this.motion.linearX(actor.startX, actor.launchSpeed, actor.moveSpeed, actor.moveTime), actor.minX + screenLeft));
                    actor.setWorldX(Math.min(actor.worldX, actor.maxX + screenLeft));
                }
                actor.setZ(this.motion.arcZ(actor.startZ, actor.launchSpeed, actor.moveSpeed, actor.moveTime, actor.gravity));
                break;
            }
            case 4:
            {
                // Mode 4 combines mode 3's x and height with a y drift along a stepped heading,
                // scaled by depthSpeed instead of moveSpeed.
                actor.heading = Lookup.stepHeading(actor.heading, actor.headingStart, actor.headingRange, actor.moveTime);
                if(unclamped)
                {
                    actor.setWorldX(this.motion.linearX(actor.startX, actor.launchSpeed, actor.moveSpeed, actor.moveTime));
                }
                else
                {
                    actor.setWorldX(Math.max(this.motion.linearX(actor.startX, actor.launchSpeed, actor.moveSpeed, actor.moveTime), actor.minX + screenLeft));
                    actor.setWorldX(Math.min(actor.worldX, actor.maxX + screenLeft));
                }
                actor.setZ(this.motion.arcZ(actor.startZ, actor.launchSpeed, actor.moveSpeed, actor.moveTime, actor.gravity));
                actor.setWorldY(Math.max(this.motion.offsetY(actor.startY, actor.heading, actor.depthSpeed), actor.minY));
                actor.setWorldY(Math.min(actor.worldY, actor.maxY));
                break;
            }
        }
        // Time advances after every mode, including values above 4 that move nothing; callers
        // reach here only with moveMode above 0.
        actor.moveTime += actor.moveTimeStep;
    }

    private void notifyListeners(Actor actor)
    {
        // Frozen actors run no behaviors, just as update skips their movement.
        if(actor == null || actor.frozen)
        {
            return;
        }
        Vector behaviors = actor.getBehaviors();
        if(behaviors != null && behaviors.size() > 0)
        {
            for(int i = 0; i < behaviors.size(); ++i)
            {
                // Each behavior runs through the first type test it matches, in this fixed order,
                // and objects of no listed type are ignored. Edge and floor handlers receive the
                // actor's own x and y bounds.
                Object behavior = behaviors.elementAt(i);
                if(behavior instanceof Placement)
                {
                    ((Placement)behavior).applyTo(actor);
                }
                else if(behavior instanceof OptionFlag)
                {
                    ((OptionFlag)behavior).applyTo(actor);
                }
                else if(behavior instanceof DamageHandler)
                {
                    ((DamageHandler)behavior).apply(actor);
                }
                else if(behavior instanceof KnockbackHandler)
                {
                    ((KnockbackHandler)behavior).apply(actor);
                }
                else if(behavior instanceof StateHandler)
                {
                    ((StateHandler)behavior).handle(actor, this);
                }
                else if(behavior instanceof Countdown)
                {
                    // Countdown, ScoreHandler and ReadyMarker run through static methods that take
                    // only the actor, so the behavior object serves only as a marker.
                    Countdown.decrement(actor);
                }
                else if(behavior instanceof ScoreHandler)
                {
                    ScoreHandler.add(actor);
                }
                else if(behavior instanceof SoundHandler)
                {
                    ((SoundHandler)behavior).play(actor);
                }
                else if(behavior instanceof ParticleHandler)
                {
                    ((ParticleHandler)behavior).emit(actor);
                }
                else if(behavior instanceof ReadyMarker)
                {
                    ReadyMarker.markReady(actor);
                }
                else if(behavior instanceof EdgeHandler)
                {
                    ((EdgeHandler)behavior).handle(actor, actor.minX, actor.maxX);
                }
                else if(behavior instanceof FloorHandler)
                {
                    ((FloorHandler)behavior).handle(actor, actor.minY, actor.maxY);
                }
            }
        }
    }
}
