package b;

/** Skill details of GameScreen.skillInfos, indexed by skill template id and given to Char.setSkill; the code names only the type. */
public class SkillInfo {
}
