#!/usr/bin/env python3
"""Writes the game's data under src/main/resources: the actor and stage files in the binary
layouts that Actor and Game describe, and placeholder images (flat colours cut into the frame grid
the code expects) and sounds. Run from the project's root."""
import os, struct, zlib

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")


def out(path, data):
    path = os.path.join(RES, path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


def png(name, w, h, rgba, cols=1, rows=1):
    """A flat colour, each frame of the cols x rows grid outlined a shade darker."""
    fw, fh = w // cols, h // rows
    edge = tuple(c // 2 for c in rgba[:3]) + (rgba[3],)
    raw = b""
    for y in range(h):
        raw += b"\0"
        for x in range(w):
            border = x % fw in (0, fw - 1) or y % fh in (0, fh - 1)
            raw += bytes(edge if border and fw > 2 and fh > 2 else rgba)
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    out("images/%s.png" % name, b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
        + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def utf(s):
    b = s.encode("utf-8")
    return struct.pack(">H", len(b)) + b


def shorts(*v):
    return struct.pack(">%dh" % len(v), *v)


def bytes_(*v):
    return struct.pack(">%db" % len(v), *v)


# Sprite sheet frames of every actor, 30x60, stacked in one column:
# 0 idle, 1-2 walk, 3 wind-up, 4 strike, 5 uppercut, 6 blast, 7 guard, 8 hurt, 9 thrown,
# 10 lying, 11 armoured stance. Each: attack type, guard type, (x, y, w, h). An actor that is
# hurt, thrown or lying cannot be hit again until it stands.
BODY = (5, 10, 20, 45)
FRAMES = [(1, 0, BODY)] * 4 + [(2, 0, (8, 15, 48, 25)), (4, 0, (8, 5, 48, 40)), (5, 0, (-20, 0, 70, 60)),
          (1, 3, BODY), (1, 1, BODY), (1, 1, BODY), (1, 1, (5, 40, 20, 20)), (1, 4, BODY)]

DOWN = (4, 2, 0, [9, 9, 9, 10, 10, 10, 10, 10, 10])
COMMON = {1: (4, 1, 0, [0]), 3: (3, 1, 0, [1, 2]), 4: (2, 2, 0, [8, 8, 8]),
          21: DOWN, 22: DOWN, 33: DOWN, 34: DOWN, 27: (3, 2, 0, [10, 0, 10, 0, 10, 0])}


def actor(path, sheet, name_frame, state, layer, stats, actions, behaviours):
    mask = 3 - layer
    data = utf(sheet) + shorts(30, 60) + bytes_(len(FRAMES))
    for attack, guard, box in FRAMES:
        data += bytes_(attack, guard, mask if attack > 1 else 0) + shorts(*box)
    data += bytes_(name_frame, state, layer) + shorts(*stats)
    acts = dict(COMMON)
    acts.update(actions)
    data += bytes_(len(acts))
    for i, (ticks, flags, damage, frames) in sorted(acts.items()):
        data += bytes_(i, ticks, flags) + shorts(damage) + bytes_(len(frames), *frames)
    data += bytes_(len(behaviours)) + b"".join(behaviours)
    out("file/" + path, data)


PLACEMENT, OPTION, DAMAGE, KNOCKBACK, STATE, COUNTDOWN, SCORE, SOUND, PARTICLE, READY, EDGE, FLOOR = range(1, 13)
ENEMY = [bytes_(COUNTDOWN), bytes_(READY), bytes_(OPTION, 1), bytes_(DAMAGE), bytes_(KNOCKBACK),
         bytes_(PARTICLE), bytes_(EDGE), bytes_(FLOOR)]
ENEMY_ACTIONS = {2: (3, 0, 0, [1, 2, 1, 2]), 5: (3, 2, 6, [3, 3, 4, 4, 3]), 6: (3, 2, 8, [3, 5, 5, 3]),
                 7: (3, 1, 0, [7, 1]), 8: (3, 0, 0, [7, 7, 7, 7])}

# level, health, energy, attack, defense, agility, luck, reward, gravity
actor("role1", "hero_sheet", 1, 0, 1, (1, 120, 50, 10, 3, 5, 5, 0, 5),
      {0: (2, 2, 0, [3, 4, 3, 4]), 18: (2, 2, 0, [4, 5]),
       10: (3, 2, 25, [6, 6, 6]), 11: (3, 2, 35, [6, 6, 6]), 12: (3, 2, 50, [6, 6, 6, 6]),
       13: (2, 2, 8, [3, 4, 4, 3]), 14: (2, 2, 12, [3, 4, 3, 5]), 15: (2, 2, 16, [3, 4, 5, 4]),
       16: (2, 2, 20, [3, 5, 4, 5])},
      [bytes_(DAMAGE), bytes_(KNOCKBACK), bytes_(STATE), bytes_(SCORE), bytes_(SOUND) + utf("/sounds/hit.wav"),
       bytes_(PARTICLE), bytes_(FLOOR)])
for n, (state, stats) in enumerate([(1, (1, 40, 0, 6, 1, 3, 3, 40, 5)), (2, (2, 50, 0, 8, 2, 4, 3, 50, 5)),
                                    (3, (2, 60, 0, 8, 2, 4, 3, 60, 5)), (5, (3, 70, 0, 10, 3, 4, 3, 70, 5)),
                                    (6, (3, 60, 0, 10, 2, 6, 3, 70, 5))]):
    actor("enemy%d" % (n + 1), "enemy%d_sheet" % (n + 1), 2 + n % 3, state, 2, stats, ENEMY_ACTIONS, ENEMY)
actor("boss", "boss_sheet", 5, 4, 2, (5, 300, 0, 14, 4, 5, 5, 200, 5), dict(list(ENEMY_ACTIONS.items()) + [(1, (4, 1, 0, [11]))]),
      ENEMY + [bytes_(SOUND) + utf("/sounds/hit.wav"), bytes_(PLACEMENT, 1, 1) + shorts(10, 0, 140, 80)])

# Stage events, by the type codes that Game.readEvent reads.
def music(path): return bytes_(11) + utf(path) + utf("audio/midi")
def dialog(right, speaker, effect, text, face=0): return bytes_(3, right) + utf(speaker) + utf(effect) + shorts(60, 10) + bytes_(face) + utf(text)
def text(*lines): return bytes_(4, len(lines)) + b"".join(utf(l) for l in lines)
def spawn(path, x, kind=0): return bytes_(1, kind) + utf("/file/" + path) + shorts(x, 0)
def prop(image, x, y, layer): return bytes_(7) + utf(image) + shorts(x, y) + bytes_(layer)
def item(kind, amount): return bytes_(14, kind) + shorts(amount)
PREPARE, ADVANCE, CLEAR, WAIT_CLEAR, SAVE = bytes_(6), bytes_(5), bytes_(8), bytes_(10), bytes_(12)
MAP = bytes_(13) + utf("map") + shorts(40, 80, 100, 50, 160, 70)


def stage(name, n, width, layers):
    data = utf("bg_sky%d" % n) + utf("bg_floor%d" % n) + shorts(width)
    for i in range(6):
        events = layers[i] if i < len(layers) else []
        data += shorts(len(events)) + b"".join(events)
    out("file/" + name, data)


stage("stage1", 1, 720, [
    [music("/sounds/stage1.mid"), prop("prop_barrel", 300, 90, 0), prop("prop_lamp", 520, 40, 2),
     dialog(0, "hero", "fx_shout", "Somebody has taken over the docks. Time to clear them out!"),
     text("Stage 1", "The docks", "Arrows move, fire attacks", "Right soft key: bomb"),
     PREPARE, spawn("enemy1", 260), spawn("enemy2", -30), WAIT_CLEAR, ADVANCE, item(0, 50),
     spawn("enemy3", 270), spawn("enemy1", 300), WAIT_CLEAR, CLEAR,
     dialog(1, "thug", "", "You will not get past the warehouse..."), MAP, SAVE],
    [bytes_(2) + shorts(20)]])
stage("stage2", 2, 720, [
    [music("/sounds/stage1.mid"), prop("prop_barrel", 420, 95, 1),
     text("Stage 2", "The warehouse"), PREPARE, spawn("enemy4", 260), spawn("enemy5", -30), WAIT_CLEAR,
     ADVANCE, item(1, 2), spawn("enemy2", 270), spawn("enemy4", 300), WAIT_CLEAR, CLEAR,
     dialog(0, "hero", "", "The boss must be upstairs."), MAP, SAVE]])
stage("stage3", 3, 480, [
    [music("/sounds/boss.mid"), dialog(1, "boss", "fx_shout", "So you made it this far. It ends here!", 1),
     PREPARE, spawn("boss", 200, 1), spawn("enemy1", -30), bytes_(9) + utf("boss") + utf("boss_beaten"),
     WAIT_CLEAR, CLEAR, dialog(1, "boss", "fx_shout", "Impossible... beaten by you?", 1),
     dialog(0, "hero", "", "The docks are free again."), SAVE]])

# Placeholder images: name, width, height, colour, frame columns, rows.
WHITE, BLACK = (255, 255, 255, 255), (0, 0, 0, 255)
for args in ([("alpha_w", 240, 320, (255, 255, 255, 64)), ("alpha_b", 240, 320, (0, 0, 0, 64)),
             ("again", 240, 120, (120, 0, 0, 255)), ("continue_w", 100, 20, WHITE),
             ("yn", 60, 32, (200, 200, 200, 255), 2, 2), ("arrow_2", 8, 8, WHITE),
             ("finish_dir", 64, 32, (255, 200, 0, 255), 4, 2), ("besa", 100, 40, (90, 60, 30, 255)),
             ("finish_num", 72, 16, WHITE, 6, 1), ("name", 40, 60, (200, 200, 255, 255), 1, 6),
             ("lifeBar", 72, 10, (80, 80, 80, 255)), ("life", 60, 4, (220, 30, 30, 255)),
             ("lvex", 14, 16, (255, 255, 0, 255), 1, 2), ("icon", 30, 10, (0, 200, 0, 255), 3, 1),
             ("gameBar", 240, 6, (100, 100, 160, 255)), ("skey", 40, 24, (60, 60, 90, 255)),
             ("skey_w", 20, 24, WHITE, 1, 2), ("number", 60, 8, WHITE, 10, 1),
             ("name_title", 60, 60, (230, 200, 120, 255), 1, 5), ("map", 200, 120, (40, 90, 40, 255)),
             ("bg_sky1", 240, 80, (90, 140, 200, 255)), ("bg_floor1", 240, 80, (110, 100, 90, 255)),
             ("bg_sky2", 240, 80, (60, 60, 90, 255)), ("bg_floor2", 240, 80, (90, 80, 60, 255)),
             ("bg_sky3", 240, 80, (120, 40, 40, 255)), ("bg_floor3", 240, 80, (70, 60, 60, 255)),
             ("prop_barrel", 20, 30, (150, 90, 30, 255)), ("prop_lamp", 10, 120, (40, 40, 40, 255)),
             ("hero", 90, 130, (60, 90, 220, 255)), ("thug", 90, 130, (200, 60, 60, 255)),
             ("boss", 90, 130, (140, 40, 160, 255)), ("boss_beaten", 90, 130, (90, 60, 100, 255)),
             ("fx_shout", 90, 30, (255, 255, 120, 255), 3, 1),
             ("hero_sheet", 30, 720, (60, 90, 220, 255), 1, 12), ("boss_sheet", 30, 720, (140, 40, 160, 255), 1, 12)]
            + [("enemy%d_sheet" % n, 30, 720, (200, 40 * n, 40, 255), 1, 12) for n in range(1, 6)]):
    png(*args)


def midi(notes):
    track = b""
    for note in notes:
        track += bytes([0, 0x90, note, 80, 48, 0x80, note, 0])
    track += b"\0\xff\x2f\0"
    return b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96) + b"MTrk" + struct.pack(">I", len(track)) + track


for name, notes in [("title", [60, 64, 67, 72]), ("stage1", [57, 60, 64, 60]), ("boss", [50, 53, 50, 49]),
                    ("continue", [67, 64, 60])]:
    out("sounds/%s.mid" % name, midi(notes))
samples = bytes(128 + (40 if (i // 8) % 2 else -40) for i in range(400))
out("sounds/hit.wav", b"RIFF" + struct.pack("<I", 36 + len(samples)) + b"WAVEfmt " +
    struct.pack("<IHHIIHH", 16, 1, 1, 8000, 8000, 1, 8) + b"data" + struct.pack("<I", len(samples)) + samples)
