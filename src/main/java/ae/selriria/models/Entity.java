/*
 * Plain record with seven public fields. The empty constructor leaves them at their defaults, zero
 * or null, and the other constructor takes all seven in declaration order and copies each into its
 * field.
 */
package ae.selriria.models;

public class Entity {
	
	public int EntityUno;
	public String Entityid;
	public String EntityName;
	public String EntityMob;
	public String EntityExtras;
	public int StopPointUno;
	public String TimeStamp;
	
	public Entity(){}
	
	public Entity(int EntityUno, String Entityid, String EntityName, String EntityMob, String EntityExtras, int StopPointUno, String TimeStamp){
		this.EntityUno = EntityUno;
		this.Entityid = Entityid;
		this.EntityName = EntityName;
		this.EntityMob = EntityMob;
		this.EntityExtras = EntityExtras;
		this.StopPointUno = StopPointUno;
		this.TimeStamp = TimeStamp;
	}
}
