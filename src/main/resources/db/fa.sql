create table t_fa_card_real (fid bigint primary key, fcreatetime timestamp, fisbak varchar(1), fsourceflag varchar(20));
create table t_fa_disdepre_log (fid bigint primary key, fstatus varchar(10), fsubstatus varchar(10), ferrorlog clob,
    fendtime timestamp);
create table t_fa_disdepre_task (fid bigint, fbatchno int, fids_tag varchar(4000), fstatus varchar(10),
    finstanceid varchar(100), frealcount int, ferrorlog clob, primary key (fid, fbatchno));
create table t_fa_function_mutex (fentity varchar(100), fbookid bigint, primary key (fentity, fbookid));
