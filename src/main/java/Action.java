// One queued battle action, played back in order by BattleView.update: who acts (source) from which
// side (-1 party, 1 enemies), its kind (type: 1 attack, 6 skill, 7 swap-in, 10/11 item, 13 revive),
// its targets and the result worked out when it was chosen (amount(s), effects, critical).
final class Action {
    int type;
    int side;
    Character source;
    Character[] targets;
    Character target;
    int skillId;
    int skillLevel;
    int itemId;
    int targetSlot;
    int amount;
    int[] amounts;
    EffectDrawer[] effects;
    boolean critical; // the damage roll doubled the blow (its result[0] == 0): drawn as a critical hit
    boolean restoresHp; // an item whose amounts are hp, not mp
}
