/*
 * Holds five numeric readings (a previous and current TPM, a TPM gain percentage, a concurrency
 * percentage and a relative gain) as a mutable Serializable bean, storing each value exactly as
 * passed with no computation or checks linking one to another.
 */
package com.welnolio.utility.agentframework.data;

import java.io.Serializable;

public class AgentAutoTuneData implements Serializable{
	private double dblPrevTPM;
	private double dblCurrentTPM;
	private double dblTPMGainPecentage;
	private double dblConcurrencyPercentage;
	private double dblRelativeGain;
	
	/**
	 * Leaves every field at 0.0 until its setter is called, so an unset value cannot be told apart
	 * from a real zero.
	 */
	public AgentAutoTuneData (){}
	
	/**
	 * Takes values in field order; nothing here derives the gain figures from the two TPM values,
	 * so any agreement between them is up to the caller.
	 */
	public AgentAutoTuneData(double dblPrevTPM, double dblCurrentTPM,
			double dblTPMGainPecentage, double dblConcurrencyPercentage,
			double dblRelativeGain) {
		super();
		this.dblPrevTPM = dblPrevTPM;
		this.dblCurrentTPM = dblCurrentTPM;
		this.dblTPMGainPecentage = dblTPMGainPecentage;
		this.dblConcurrencyPercentage = dblConcurrencyPercentage;
		this.dblRelativeGain = dblRelativeGain;
	}

	public double getDblPrevTPM() {
		return dblPrevTPM;
	}

	public double getDblCurrentTPM() {
		return dblCurrentTPM;
	}

	public double getDblTPMGainPecentage() {
		return dblTPMGainPecentage;
	}

	public double getDblConcurrencyPercentage() {
		return dblConcurrencyPercentage;
	}

	public double getDblRelativeGain() {
		return dblRelativeGain;
	}

	public void setDblPrevTPM(double dblPrevTPM) {
		this.dblPrevTPM = dblPrevTPM;
	}

	public void setDblCurrentTPM(double dblCurrentTPM) {
		this.dblCurrentTPM = dblCurrentTPM;
	}

	public void setDblTPMGainPecentage(double dblTPMGainPecentage) {
		this.dblTPMGainPecentage = dblTPMGainPecentage;
	}

	public void setDblConcurrencyPercentage(double dblConcurrencyPercentage) {
		this.dblConcurrencyPercentage = dblConcurrencyPercentage;
	}

	public void setDblRelativeGain(double dblRelativeGain) {
		this.dblRelativeGain = dblRelativeGain;
	}
}
