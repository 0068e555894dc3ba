package kd.bos.ext.fi.fatvs.skilldata;

/** Stand-in of the platform: a skill whose data the platform pulls. */
public interface ISkillRunnable {

    SkillRunResult pullData(SkillRunContext context);
}
